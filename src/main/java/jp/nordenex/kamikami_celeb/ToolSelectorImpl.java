/*
 * Lets the user step through the selections of a HairStyleView with left and right buttons or a
 * horizontal fling, and keeps the buttons in step with the selection. Touches on the toolbar go
 * through a GestureDetector whose callbacks are this object, while button clicks arrive through
 * onClick. Each path that changes the selection calls adjustButtons, which hides the left button
 * at the first item and the right one at the last; the target's animation-end listener calls it
 * too.
 */
package jp.nordenex.kamikami_celeb;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.xtinc.android.util.FSLog;
import com.xtinc.android.util.SimpleAnimationListener;

public class ToolSelectorImpl implements View.OnClickListener, GestureDetector.OnGestureListener {

  /***************************************
   * Members
   ***************************************/
  private static final String SUBTAG = "ToolSelectorImpl";
  private final View mView;
  private HairStyleView mTargetView;
  private ImageView mLeftButton;
  private ImageView mRightButton;
  /**
   * Receives every touch on the toolbar view through the listener set in initViewListener.
   */
  private GestureDetector mGestureDetector;

  /***************************************
   * Constructor
   ***************************************/
  public ToolSelectorImpl(View view) {
    mView = view;
    initViewListener(view);
  }

  /***************************************
   * PRIVATE METHODS
   ***************************************/
  private void initViewListener(View view) {
    mLeftButton = (ImageView) view.findViewById(R.id.tool_selector_left);
    mRightButton = (ImageView) view.findViewById(R.id.tool_selector_right);
    mLeftButton.setOnClickListener(this);
    mRightButton.setOnClickListener(this);
    mGestureDetector = new GestureDetector(view.getContext(), this);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned so the view consumes the gestures that the callbacks
        // below claim.
        return mGestureDetector.onTouchEvent(event);
      }
    });
  }

  public void setTargetView(HairStyleView targetView) {
    mTargetView = targetView;
    // Button visibility is recomputed again when the target's animation ends.
    mTargetView.setOnAnimationEndListener(new SimpleAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        adjustButtons();
      }
    });
    // Syncs the buttons with the target's current selection straight away.
    adjustButtons();
  }

  /****************************************
   * Public Service
   ****************************************/
  public void setSelected(int index) {
    if (mTargetView != null) {
      mTargetView.set(index);
      adjustButtons();
    }
  }

  public void show() {
    mView.setVisibility(View.VISIBLE);
  }

  public void hide() {
    mView.setVisibility(View.GONE);
  }

  public void toggleVisibility() {
    if (isHidden()) { show(); } else { hide(); }
  }

  public boolean isHidden() {
    return mView.getVisibility() == View.GONE;
  }

  /***************************************
   * Event Handler
   ***************************************/
  @Override
  public void onClick(View v) {
    // Clicks arriving before a target is set do nothing.
    if (mTargetView == null) { return; }
    switch (v.getId()) {
      case R.id.tool_selector_left:
        FSLog.d(SUBTAG, "onToolSelectorLeftClicked");
        // No first-item check is needed here because adjustButtons makes this button INVISIBLE at
        // the first item, and an invisible view receives no clicks.
        mTargetView.previous();
        break;
      case R.id.tool_selector_right:
        FSLog.d(SUBTAG, "onToolSelectorRightClicked");
        mTargetView.next();
        break;
    }
    // Runs for any clicked id, even one matching neither case.
    adjustButtons();
  }

  @Override
  public boolean onDown(MotionEvent e) {
    FSLog.d(SUBTAG, "onDown");
    // Returning true from onDown is what lets the detector go on to report the scroll and fling
    // that follow.
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
    FSLog.d(SUBTAG, "onShowPress");
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    FSLog.d(SUBTAG, "onSingleTapUp");
    // A plain tap is reported as not consumed.
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1,
                          MotionEvent e2,
                          float distanceX,
                          float distanceY) {
    FSLog.d(SUBTAG, "onScroll");
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onFling(MotionEvent startMotionEvent,
                         MotionEvent finishMotionEvent,
                         float velocityX,
                         float velocityY) {
    FSLog.d(SUBTAG, "onFling");
    // Direction comes only from the start and end x positions; velocity is ignored. A swipe from
    // x=100 to x=300 selects the previous item, while an end x equal to or left of the start
    // selects the next.
    if (startMotionEvent.getX() < finishMotionEvent.getX()) {
      // The first and last checks stop a fling from stepping past either end.
      if (!mTargetView.isFirstSelected()) {
        mTargetView.previous();
        adjustButtons();
      }
    } else {
      if (!mTargetView.isLastSelected()) {
        mTargetView.next();
        adjustButtons();
      }
    }
    return true;
  }

  /***************************************
   * OTHER
   ***************************************/
  private void adjustButtons() {
    if (mTargetView != null) {
      // INVISIBLE keeps the button's layout space, so the toolbar does not shift as buttons appear
      // and disappear.
      mLeftButton.setVisibility(mTargetView.isFirstSelected() ? View.INVISIBLE : View.VISIBLE);
      mRightButton.setVisibility(mTargetView.isLastSelected() ? View.INVISIBLE : View.VISIBLE);
    } else {
      // With no target, both buttons are hidden because there is nothing to step through.
      mLeftButton.setVisibility(View.INVISIBLE);
      mRightButton.setVisibility(View.INVISIBLE);
    }
  }
}
