/*
 * Builds a banner by inflating a template into itself, then keeps its message text, action button
 * and two slide animations. Every constructor runs the same setup. Each setVisibility call starts
 * the slide-up animation for VISIBLE or slide-down for INVISIBLE or GONE before it applies the
 * visibility. The message and button label setters ignore empty text.
 */
package com.banking.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * Custom banner layout (top layout).
 */

public class BannerLayout extends LinearLayout {
  /**
   * inflate with attachToRoot true returns the root, so this is the BannerLayout itself, and the
   * animations move the whole layout.
   */
  private View contentView;
  private TextView messageView;
  private Button actionButton;
  private Animation slideUpAnimation;
  private Animation slideDownAnimation;

  public BannerLayout (Context context) {
    super(context);
    initViews(context);
  }

  public BannerLayout (Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public BannerLayout (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  // Overridden super methods.
  @Override
  public void setVisibility(int visibility) {
    // Trigger show banner ot hide banner.
    switch (visibility) {
      case VISIBLE:
        // The animation starts on every call, even when the layout is already visible.
        contentView.startAnimation(slideUpAnimation);
        break;
      case INVISIBLE:
      case GONE:
        contentView.startAnimation(slideDownAnimation);
        break;
      // Any other value starts no animation but is still passed to the superclass.
      default:
        break;
    }
    // Update super visibility.
    super.setVisibility(visibility);
  }

  // Public methods.
  public void setBannerMessage (String rawMessage) {
    // Null or empty text is ignored, so the previous message stays.
    if ((messageView != null) && !TextUtils.isEmpty(rawMessage)) {
      messageView.setText(rawMessage);
    }
  }

  public void setBannerActionLabel (String rawMessage) {
    if ((actionButton != null) && !TextUtils.isEmpty(rawMessage)) {
      actionButton.setText(rawMessage);
    }
  }

  public void setBannerActionListener (View.OnClickListener listener) {
    // A null listener is ignored, so this cannot remove an existing listener.
    if (listener != null) {
      actionButton.setOnClickListener(listener);
    }
  }


  // Private methods.
  private void initViews (Context context) {
    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = li.inflate(R.layout.banner_layout_template, this, true);

    messageView = (TextView) contentView.findViewById(R.id.banner_message);
    actionButton = (Button) contentView.findViewById(R.id.banner_action);

    // The animations are loaded with the context from DeviceUtils, not the context given to the
    // constructor.
    slideUpAnimation = AnimationUtils.loadAnimation(DeviceUtils.getContext(), R.anim.slide_up);
    slideDownAnimation = AnimationUtils.loadAnimation(DeviceUtils.getContext(), R.anim.slide_down);
  }
}
