/*
 * Shows an inline editor for the threshold of one push-notification subscription and reports the
 * result on the app event bus. A SubscriptionUpdatedEvent is received only between onResume and
 * onPause and acts only while editingEnabled is set; it loads a link, picks a decimal or
 * whole-number input filter and opens the keyboard. Losing focus, an editor action or releasing
 * Back commits the text: a changed value is written into the link's condition and posted as a
 * SubscriptionLinkEvent, anything else as a SubscriptionLinkHolderEvent, and then the editor is
 * reset. Text left uncommitted at pause is kept in savedValue, survives instance-state saving, and
 * is offered again when that subscription is edited next.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.EditTextWithEventListener;
import com.banking.controller.HostFragment;
import com.banking.events.SignOutEvent;
import com.banking.events.SubscriptionLinkEvent;
import com.banking.events.SubscriptionLinkHolderEvent;
import com.banking.events.SubscriptionUpdatedEvent;
import com.banking.notifications.NotificationHelper;
import com.banking.notifications.SubscriptionLink;
import com.banking.notifications.SubscriptionThreshold;
import com.banking.utils.DeviceUtils;

import java.util.regex.Pattern;

public class PushNotificationConditionEditorFragment extends HostFragment
{
	private Context context;
	private SubscriptionLink link;
	private View conditionEditorLayout;
	private TextView eventTypeText;
	private TextView conditionLabel;
	private EditTextWithEventListener conditionEditor;
	/**
	 * Set from outside; while false, edit events are ignored and the editor stays hidden.
	 */
	public boolean editingEnabled;
	/**
	 * Uncommitted editor text carried over a pause or an instance-state restore; null or empty
	 * means there is nothing to restore.
	 */
	private String savedValue;
	/**
	 * Subscription that savedValue was typed for. It is not written to the bundle, so after a
	 * restore it is null and the restored text is offered to whichever subscription is edited
	 * first.
	 */
	private SubscriptionLink savedLink;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    super.onCreateView(inflater, container, savedInstanceState);
	    
	    this.context = inflater.getContext();
	    this.rootView = inflater.inflate(R.layout.push_notification_condition_editor_layout, container, false);
	    
	    this.conditionEditorLayout = findViewInHost(R.id.condition_editor_layout);
	    this.eventTypeText = (TextView)findViewInHost(R.id.event_type_text);
	    this.conditionLabel = (TextView)findViewInHost(R.id.condition_label);
	    this.conditionEditor = (EditTextWithEventListener)findViewInHost(R.id.condition_editor);
	    // Cleared here; onActivityCreated runs afterwards and refills it from saved state if there
	    // is any.
	    this.savedValue = null;
	    
	    return this.rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Stays hidden until an edit event arrives.
		this.conditionEditorLayout.setVisibility(View.GONE);
		if (savedInstanceState != null)
		{
			this.savedValue = savedInstanceState.getString("LOCAL_EDITOR_VALUE_KEY");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only a non-empty value is written, so a restore without it leaves savedValue null.
		if (!TextUtils.isEmpty(savedValue))
		{
			outState.putString("LOCAL_EDITOR_VALUE_KEY", savedValue);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The event subscribers below fire only while the fragment is resumed.
		DeviceUtils.getEventBus().register(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		DeviceUtils.getEventBus().unregister(this);
		((InputMethodManager)getHostSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.conditionEditor.getWindowToken(), 0);
		
		// Text that is empty or equal to the stored threshold is dropped; otherwise it is kept
		// with its link so onEditSubscriptionCondition can put it back.
		if ((this.conditionEditor != null) && (link != null))
		{
			String text = this.conditionEditor.getText().toString();
			if (!TextUtils.isEmpty(text) && !this.link.condition.getThreshold().equals(text))
			{
				savedValue = text;
				savedLink = this.link;
			}
			else
			{
				savedValue = null;
			}
		}
	    // Resetting clears link, so after resume the editor shows again only when a new edit event
	    // arrives.
	    resetEditor();
	}

	@com.squareup.otto.Subscribe
	public void onCloseSubscriptionContionEditorEvent(SignOutEvent event)
	{

		// link is null whenever no edit is open, so this handler only commits an edit in progress.
		if (link != null)
		{
			commitThreshold(this.conditionEditor.getText().toString());
		}
		resetEditor();
	}

	/**
	 * Always reports not ready and builds no dialog.
	 */
	@Override
	protected final boolean isReady()
	{
		return false;
	}

	@Override
	protected final Dialog createDialog(int id)
	{
		return null;
	}

	/**
	 * Saves and reports a non-empty text that differs from the stored threshold (commas aside, as
	 * the editor shows it); any other text reports the edit cleared.
	 */
	private void commitThreshold(String text)
	{
		if (!TextUtils.isEmpty(text) && !link.condition.getThreshold().replace(",", "").equals(text))
		{
			link.condition.setThreshold(text);
			notifyConditionChanged(link);
		}
		else
		{
			notifyConditionCleared(link);
		}
	}

	private void notifyConditionChanged(SubscriptionLink link)
	{
		// Posted only when the threshold changed; the link already carries the new value.
		DeviceUtils.getEventBus().post(new SubscriptionLinkEvent(link));
		resetEditor();
	}
	
	private void notifyConditionCleared(SubscriptionLink link)
	{
		// Posted when the text was empty or unchanged, carrying the link as it was.
		DeviceUtils.getEventBus().post(new SubscriptionLinkHolderEvent(link));
		resetEditor();
	}

	private void resetEditor()
	{
		// With link null, the sign-out handler and onPause skip committing and saving.
		this.link = null;

		eventTypeText.setText("");
		this.conditionLabel.setText("");
		this.conditionEditor.setText("");
		this.conditionEditor.setEnabled(false);
		this.conditionEditor.setOnFocusChangeListener(null);
		this.conditionEditor.setOnEditorActionListener(null);
		// With the listeners detached, the editor has no commit path until the next edit event
		// attaches a new EditorListener.
		this.conditionEditor.setEventListener(null);
		this.conditionEditorLayout.setVisibility(View.GONE);
	}
	
	@com.squareup.otto.Subscribe
	public void onEditSubscriptionCondition(SubscriptionUpdatedEvent event)
	{
		final SubscriptionLink link = event.link;
		
		if (this.editingEnabled)
		{
			this.link = link;
			this.conditionEditorLayout.setVisibility(View.VISIBLE);
			this.eventTypeText.setText(NotificationHelper.getEventName(link.eventType, this.context));
			
			final String conditionText = NotificationHelper.getEventLabel(link.eventType, this.context);
			if (!TextUtils.isEmpty(conditionText))
			{
				this.conditionLabel.setVisibility(View.VISIBLE);
				this.conditionLabel.setText(conditionText);
			}
			else
			{
				this.conditionLabel.setVisibility(View.GONE);
			}
			
			final EditorListener editorListener = new EditorListener(this);
			// Conditions other than SubscriptionThreshold keep whatever input type and filters the
			// editor already has.
			if (this.link.condition instanceof SubscriptionThreshold)
			{
				SubscriptionThreshold threshold = (SubscriptionThreshold)this.link.condition;
				// Value-based thresholds take up to eight digits and two decimals; others take up
				// to four whole digits.
				if (threshold.isValueBased())
				{
					this.conditionEditor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					this.conditionEditor.setFilters(new InputFilter[] { new DecimalNumberFilter() });
				}
				else
				{
					this.conditionEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
					this.conditionEditor.setFilters(new InputFilter[] { new WholeNumberFilter() });
				}
			}

			// Commas are removed, so a threshold of "1,000" is shown as "1000"; commitThreshold
			// compares typed text against this same comma-free form.
			String conditionStr = link.condition.getThreshold().replace(",", "");
			// A value kept from before a pause or a state restore wins over the stored threshold,
			// but only when it is non-empty, differs from it and belongs to this subscription.
			if (!TextUtils.isEmpty(savedValue) && !savedValue.equals(conditionStr) && (savedLink == null || savedLink.equals(link)))
			{
				conditionStr = this.savedValue;
			}
			this.conditionEditor.setText(conditionStr);
			this.conditionEditor.setEnabled(true);
			this.conditionEditor.setFocusable(true);
			this.conditionEditor.setOnFocusChangeListener(editorListener);
			this.conditionEditor.setOnEditorActionListener(editorListener);
			this.conditionEditor.setEventListener(editorListener);
			// Focus is requested here so that losing it later triggers the commit in
			// EditorListener.
			this.conditionEditor.requestFocus();
			
			((InputMethodManager)getHostSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			// Puts the cursor after the last character.
			this.conditionEditor.setSelection(this.conditionEditor.getText().toString().length());
			
			// One description combining event name, label and current value is set on the layout
			// and both labels, so each of them reads out the whole editor state.
			final String editorDescr = DeviceUtils.getString(R.string.notifications_accessibility_editor, new Object[] { this.eventTypeText.getText(), this.conditionLabel.getText(), this.conditionEditor.getText() });
			this.conditionEditorLayout.setContentDescription(editorDescr);
			this.eventTypeText.setContentDescription(editorDescr);
			this.conditionLabel.setContentDescription(editorDescr);
		}
	}
	
	/**
	 * Routes the three ways an edit ends to commitThreshold; each first clears savedValue so
	 * committed text is not offered again. Every callback returns false, leaving the event to its
	 * default handling.
	 */
	private final class EditorListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener, EditTextWithEventListener.KeyPreImeListener
	{
		private final PushNotificationConditionEditorFragment fragment;
		
		public EditorListener(PushNotificationConditionEditorFragment fragment)
		{
			super();
			this.fragment = fragment;
		}
		
		@Override
		public final void onFocusChange(View view, boolean hasFocus)
		{
			if (hasFocus == false)
			{
				fragment.savedValue = null;
				fragment.commitThreshold(((TextView)view).getText().toString());
			}
		}

		@Override
		public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			if (view != null)
			{
				fragment.savedValue = null;
				fragment.commitThreshold(view.getText().toString());
			}
			return false;
		}

		@Override
		public final boolean onKeyPreIme(EditText view, KeyEvent event)
		{
			if ((view != null) && (event != null))
			{
				// Only the release of Back commits, so a single press commits once rather than on
				// both key down and key up.
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
				{
					fragment.savedValue = null;
					fragment.commitThreshold(view.getText().toString());
				}
			}
			return false;
		}
	}
	
	/**
	 * Judges the whole text as it would read after the change, not just the typed characters.
	 */
	private final class DecimalNumberFilter implements InputFilter
	{
		Pattern decimalPattern;
		
        public DecimalNumberFilter()
        {
        	decimalPattern = Pattern.compile("^\\d{1,8}(\\.\\d{0,2})?$");
        }
        
		@Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			final CharSequence border1 = dest.subSequence(0, dstart);
			final CharSequence insertion = source.subSequence(start, end);
			final CharSequence border2 = dest.subSequence(dend, dest.length());
			// Everything but digits and dots is stripped before matching. With "123.4" and "5"
			// typed at the end, "123.45" matches and is kept; another digit gives "123.456", which
			// has three decimals and is refused.
			final String newStr = TextUtils.concat(border1, insertion, border2).toString().replaceAll("[^0-9.]", "");
			
			if (!decimalPattern.matcher(newStr).matches())
			{
				// An empty return drops the typed characters; a pure deletion already has an empty
				// source, so it goes through even when the result, such as an empty field, does
				// not match.
				return "";
			}

			return null; // Letting the newCharSequence inserted
        }
	}
	
	private final class WholeNumberFilter implements InputFilter
    {
		Pattern digitPattern;
		
        public WholeNumberFilter()
        {
        	// Used with matches(), so the text must be one to four digits and nothing else; dots
        	// survive the stripping below, so "12." fails.
        	digitPattern = Pattern.compile("^\\d{1,4}");
        }
        
		@Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			final CharSequence border1 = dest.subSequence(0, dstart);
			final CharSequence insertion = source.subSequence(start, end);
			final CharSequence border2 = dest.subSequence(dend, dest.length());
			final String newStr = TextUtils.concat(border1, insertion, border2).toString().replaceAll("[^0-9.]", "");
			
			if (!digitPattern.matcher(newStr).matches())
			{
				// For example "123" plus "4" gives "1234" and is kept, while a fifth digit is
				// refused.
				return "";
			}
			
			return null; // Letting the newCharSequence inserted
        }
    }
}
