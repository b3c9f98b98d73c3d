/*
 * Request bean for a password change, which Simple XML writes as an AuthToken element holding a
 * request channel and a credential block. The constructor stores the login id, new password and
 * old password in final fields. It then sets the change-password request type and a wait message.
 */
package com.banking.model.request.beans;

import com.banking.R;
import com.banking.model.request.BaseRequestCreator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@NamespaceList({
	@Namespace(prefix="cm", reference="http://schema.intuit.com/fs/common/v2"),
	@Namespace(prefix="tns3", reference="http://schema.intuit.com/domain/banking/fiCustomer/v2"),
	@Namespace(prefix="ns4", reference="http://schema.intuit.com/domain/banking/notification/v2"),
	@Namespace(prefix="tns", reference="http://schema.intuit.com/platform/integration/identity/authToken/v2")
	}
)
@Root(name="tns:AuthToken", strict=false)
public class ChangePasswordInfoObj extends BaseInfoObj {
	// These repeat URIs from the class-level namespace list as compile-time constants, because
	// annotation values must be constants. Fields bind to the matching prefixes through these
	// references.
	private static final String COMMON = "http://schema.intuit.com/fs/common/v2";
	private static final String TNS = "http://schema.intuit.com/platform/integration/identity/authToken/v2";	
	
	// This element is always written and always holds the mobile-app channel, since no constructor
	// parameter or setter changes it.
	@Element(name="requestChannel")
	@Namespace(reference=TNS)
	private final String mRequestChannel = "MOBILE_APP";
	
	// The three credential fields share the tns:credential path, so they nest in one credential
	// element in the common namespace. Each is optional, so a null value is simply omitted.
	@Element(required=false, name="loginId")
	@Namespace(reference=COMMON)
	@Path("tns:credential")
	private final String mUserName;
	
	@Element(required=false, name="password")
	@Namespace(reference=COMMON)
	@Path("tns:credential")
	private final String mPassword;
	
	@Element(required=false, name="oldPassword")
	@Namespace(reference=COMMON)
	@Path("tns:credential")
	private final String mOldPassword;
	
	public ChangePasswordInfoObj(String userName, String password, String oldPassword) {
		this.mUserName = userName;
		this.mPassword = password;
		this.mOldPassword = oldPassword;
		
		setLoadingStatusMessageId(R.string.Please_wait);
		setRequestType(BaseRequestCreator.REQUEST_CHANGE_PASSWORD);
	}
}
