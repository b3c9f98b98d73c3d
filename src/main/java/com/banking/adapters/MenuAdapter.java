/*
 * Feeds a navigation menu list in which each NavItem becomes a button row, a horizontal separator,
 * a vertical separator or a disabled placeholder, chosen by comparing the item's label text with
 * fixed string resources. Items must be supplied through setMenuItems before the list asks for a
 * count. The selection is kept in PreferenceStore under "currentSelectedMenuId": getView reads it
 * to highlight a button, and onClick writes the tapped id there before passing it to
 * clickListener.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.IndexListener;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.NavItem;
import com.banking.utils.PreferenceStore;

import java.util.List;

/**
 * Adapter for displaying the menu list.
 */
public class MenuAdapter extends BaseAdapter implements OnClickListener{
    private final Context context;
    protected List<NavItem> menuItems;
    /**
     * Must be assigned before any click reaches onClick, which calls it without a null check.
     */
    public IndexListener clickListener;
    /**
     * Shared by all instances; getView sets it to the stored selection when it binds the matching
     * button row.
     */
    protected static int selectedMenuId;
    /**
     * Both heights are read from PreferenceStore once, in the constructor, and used as pixel sizes
     * in row layout params.
     */
    private final int buttonHeight;
    private final int separatorHeight;
    /**
     * Sets the selected menu id.
     * 
     * @param menuId
     */
    public static void setSelectedMenuId(int menuId) {
      	selectedMenuId = menuId;
    }
    /**
     * Public constructor.
     * 
     * @param context
     */
    public MenuAdapter(Context context) {
        this.context = context;
        buttonHeight = PreferenceStore.getInt("buttonHeightv35");
        separatorHeight = PreferenceStore.getInt("seperatorHeight");
    }  

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // There are four row kinds, matching the values 0 to 3 from getItemViewType, so the
        // ListView only hands back a recycled row of the same kind.
        return 4;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder = null;
        NavItem menuItem = (NavItem)getItem(position);
        int rowType = getItemViewType(position);
        
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);           
            // A holder is attached to every new row, but only button rows (type 0) fill its
            // fields; the other types leave them null and never read them.
            viewHolder = new ViewHolder();
            switch (rowType) {
            case 0:
                row = inflater.inflate(R.layout.button, null);
                if(DeviceUtils.isLandscape())
                	row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight));           
                viewHolder.container = (LinearLayout) row.findViewById(R.id.container);
                viewHolder.icon = (ImageView) row.findViewById(R.id.buttonImage);
                viewHolder.label = (TextView) row.findViewById(R.id.buttonText);
                viewHolder.defaultBackground = row.getBackground();
                break;
            case 1:
                if (SessionState.getInstance().loggedIn) {
                    row = inflater.inflate(R.layout.horizontal_sap, null);
                } else {
                    row = inflater.inflate(R.layout.horizontal_sap, null);
                    // When logged out, the horizontal separator gets a fixed width of 65 pixels
                    // and the stored separator height; when logged in it keeps the layout's own
                    // size.
                    row.setLayoutParams(new AbsListView.LayoutParams(65,separatorHeight));
                }
                break;
            case 2:
                row = inflater.inflate(R.layout.vertical_sap, null);
                break;
            case 3:
                row = inflater.inflate(R.layout.button, null);
                row.findViewById(R.id.buttonImage).setBackgroundResource(R.drawable.icon_no_item);
                // Placeholder rows show the no-item icon and are disabled; no label or click
                // handler is set for them.
                row.setEnabled(false);
                if(DeviceUtils.isLandscape())
                    row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight));
                break;
            default:
                break;
            }
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        if (rowType == 0) {
        	int prevSelectedMenuId = PreferenceStore.getInt("currentSelectedMenuId");
        	
        	int prOfferCount = PreferenceStore.getInt("prOfferCount");
        	
        	String offerNavBarTitle = DeviceUtils.getStringResource(menuItem.labelRes);
        	// The counted title is used only for the offers entry, with purchase rewards enabled
        	// and at least one offer. A count of 1 picks the singular string; 3 offers, for
        	// example, use the plural string filled with "3".
        	if (offerNavBarTitle.equals(DeviceUtils.getStringResource(R.string.NavBarTitle_Offers)) 
        	        && DeviceUtils.isPurchaseRewardsEnabled() && prOfferCount > 0) {
				if (prOfferCount == 1) {
					viewHolder.label.setText(DeviceUtils.getString(R.string.NavBarTitle_Offer,String.valueOf(prOfferCount)));
				} else {
					viewHolder.label.setText(DeviceUtils.getString(R.string.NavBarTitle_Offers,String.valueOf(prOfferCount)));
				}
			} else {
				// Any other label, including the offers label without a count, has its "%s"
				// placeholder removed and is trimmed, so a title like "Offers %s" becomes
				// "Offers".
				offerNavBarTitle = offerNavBarTitle.replaceAll("%s", "").trim();
				viewHolder.label.setText(offerNavBarTitle);
			}
			
            // Comparing with iconRes works because iconRes is the id that onClick stores as the
            // selection.
            if (prevSelectedMenuId == menuItem.iconRes){
                viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(menuItem.iconSelectedRes));
                selectedMenuId = prevSelectedMenuId;
            } else {
                viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(menuItem.iconRes));
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
            }

            // The row, its container, label and icon all get iconRes as their id, so onClick reads
            // the same id whichever of them was tapped.
            row.setId(menuItem.iconRes);
            if (PreferenceStore.getInt("currentSelectedMenuId") == menuItem.iconRes) {
                row.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slider_menu_selector_alt));
            } else {
                row.setBackgroundDrawable(viewHolder.defaultBackground);
            }
            row.setOnClickListener(this);
            viewHolder.label.setId(menuItem.iconRes);
            viewHolder.icon.setId(menuItem.iconRes);
            viewHolder.container.setId(menuItem.iconRes);
            viewHolder.container.setOnClickListener(this);
        }
        return row;
    }

    /**
     * Sets the menu items to be displayed in the list view.
     * 
     * @param menuItems
     */
    public final void setMenuItems(List<NavItem> menuItems) {
        this.menuItems = menuItems;
    }
    
    @Override
    public void onClick(View v) {
        int selectedMenuId = PreferenceStore.getInt("currentSelectedMenuId");
        // Tapping the already selected entry whose id is the icon_log drawable does nothing. Every
        // other tap is forwarded, even one that repeats the current selection.
        if (v.getId() == selectedMenuId && v.getId() == R.drawable.icon_log) {
            return;
        }
       
        // While bill pay is shut off, the stored selection is left unchanged, so the highlight
        // stays on the previous entry; the listener is still notified.
        if(!BaseScreenFragment.isBillPayShutOff()) {
            PreferenceStore.putInt("currentSelectedMenuId", v.getId());
        }
        clickListener.onIndexSelected(v.getId());
    }
    
    @Override
    public int getItemViewType(int position) {
        NavItem navItem = menuItems.get(position);
        String label = DeviceUtils.getStringResource(navItem.labelRes);
        if (label.equals(DeviceUtils.getStringResource(R.string.Seperator))) 
            return 2;
        else if (label.equals(DeviceUtils.getStringResource(R.string.noitem))) 
            return 3;
        else if (label.equals(DeviceUtils.getStringResource(R.string.HSeperator))) 
            return 1;
        else 
            return 0;
    }
    
    private static final class ViewHolder {
        ImageView icon; 
        TextView label; 
        LinearLayout container;
        Drawable defaultBackground;
    }
}
