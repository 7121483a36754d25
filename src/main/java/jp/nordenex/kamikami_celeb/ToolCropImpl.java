/*
 * Wires a toolbar of nine buttons to one click handler that nudges a PinchableImageView by fixed
 * steps: zoom in or out by a constant factor, rotate by a small step or a larger orientation step,
 * or translate by a fixed distance along one axis. The constructor registers the listeners, and
 * setTargetView supplies the image afterwards; until then each click only logs. show and hide
 * switch the toolbar's visibility and the image's touchability together.
 */
package jp.nordenex.kamikami_celeb;

import android.view.View;

import com.xtinc.android.util.FSLog;
import com.xtinc.android.util.PinchableImageView;

public class ToolCropImpl implements View.OnClickListener {


  /****************************************
   * Members
   ****************************************/

  private static final String SUBTAG = "ToolCropImpl";
  /**
   * Zoom-in passes this factor and zoom-out passes its reciprocal, so one click in followed by one
   * click out returns to the starting scale up to float rounding.
   */
  private static final float ZOOM_FACTOR = 1.0717734f;
  private static final float ROTATE_FACTOR = 1.0f;
  /**
   * Used by the orientation button, giving a rotation ninety times the step of the single-step
   * rotate buttons.
   */
  private static final float LONG_ROTATE_FACTOR = 90.0f;
  /**
   * Translation step per click; the handlers negate it for left and up and use it unchanged for
   * right and down.
   */
  private static final float TRANSLATE_FACTOR = 5.0f;
  private final View mView;
  /**
   * Null until setTargetView runs; every handler checks it, so clicks made earlier are logged and
   * otherwise ignored.
   */
  private PinchableImageView mTargetView;


  /****************************************
   * PUBLIC METHODS
   ****************************************/
  public ToolCropImpl(View view) {
    mView = view;
    initViewListener(view);
  }

  /****************************************
   * PRIVATE METHODS
   ****************************************/
  private void initViewListener(View view) {
    // All nine buttons share this listener and onClick tells them apart by id, so a new button
    // needs both a registration here and a case in onClick.
    view.findViewById(R.id.tool_crop_orientation).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_zoomin).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_zoomout).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_rotater).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_rotatel).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_left).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_up).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_down).setOnClickListener(this);
    view.findViewById(R.id.tool_crop_right).setOnClickListener(this);
  }

  /**
   * No null check here; passing null makes every click handler skip the image again.
   */
  public void setTargetView(PinchableImageView targetView) {
    mTargetView = targetView;
  }

  /**
   * GONE rather than INVISIBLE in disableOrientation removes the button from layout, so the other
   * buttons close the gap.
   */
  public void enableOrientation() {
    mView.findViewById(R.id.tool_crop_orientation).setVisibility(View.VISIBLE);
  }

  public void disableOrientation() {
    mView.findViewById(R.id.tool_crop_orientation).setVisibility(View.GONE);
  }

  public void show() {
    mView.setVisibility(View.VISIBLE);
    // Let the target view receive touch gestures while the tool is shown
    if (mTargetView != null) { mTargetView.setTouchable(true); }
  }

  public void hide() {
    mView.setVisibility(View.GONE);
    // Stop touch gestures on the target view while the tool is hidden
    if (mTargetView != null) { mTargetView.setTouchable(false); }
  }

  /**
   * isHidden counts only GONE as hidden, so a toolbar made INVISIBLE elsewhere is treated as shown
   * and a toggle hides it.
   */
  public void toggleVisibility() {
    if (isHidden()) { show(); } else { hide(); }
  }

  public boolean isHidden() {
    return mView.getVisibility() == View.GONE;
  }


  /****************************************
   * Event Handler
   ****************************************/
  @Override
  public void onClick(View v) {
    // Ids not registered in initViewListener fall to the default case and do nothing.
    switch (v.getId()) {
      // Crop
      case R.id.tool_crop_orientation:
        onOrientationClicked(v);
        break;
      case R.id.tool_crop_zoomin:
        onZoomInClicked(v);
        break;
      case R.id.tool_crop_zoomout:
        onZoomOutClicked(v);
        break;
      case R.id.tool_crop_rotater:
        onRotateRightClicked(v);
        break;
      case R.id.tool_crop_rotatel:
        onRotateLeftClicked(v);
        break;
      case R.id.tool_crop_left:
        onLeftClicked(v);
        break;
      case R.id.tool_crop_up:
        onUpClicked(v);
        break;
      case R.id.tool_crop_down:
        onDownClicked(v);
        break;
      case R.id.tool_crop_right:
        onRightClicked(v);
        break;

      default:
        break;
    }
  }

  private void onOrientationClicked(View v) {
    FSLog.d(SUBTAG, "onOrientationClicked");
    if (mTargetView != null) { mTargetView.applyRotate(LONG_ROTATE_FACTOR); }
  }

  private void onZoomInClicked(View v) {
    FSLog.d(SUBTAG, "onZoomInClicked");
    if (mTargetView != null) { mTargetView.applyZoom(ZOOM_FACTOR); }
  }

  private void onZoomOutClicked(View v) {
    FSLog.d(SUBTAG, "onZoomOutClicked");
    // The reciprocal of the zoom factor is about 0.933, so each zoom-out shrinks the scale by
    // roughly 6.7 percent.
    if (mTargetView != null) { mTargetView.applyZoom(1 / ZOOM_FACTOR); }
  }

  private void onRotateRightClicked(View v) {
    FSLog.d(SUBTAG, "onRotateRightClicked");
    if (mTargetView != null) { mTargetView.applyRotate(ROTATE_FACTOR); }
  }

  private void onRotateLeftClicked(View v) {
    FSLog.d(SUBTAG, "onRotateLeftClicked");
    // Negating the step turns the same rotation the other way.
    if (mTargetView != null) { mTargetView.applyRotate(-ROTATE_FACTOR); }
  }

  private void onLeftClicked(View v) {
    FSLog.d(SUBTAG, "onLeftClicked");
    if (mTargetView != null) { mTargetView.applyTranslate(-TRANSLATE_FACTOR, 0); }
  }

  private void onUpClicked(View v) {
    FSLog.d(SUBTAG, "onUpClicked");
    if (mTargetView != null) { mTargetView.applyTranslate(0, -TRANSLATE_FACTOR); }
  }

  private void onDownClicked(View v) {
    FSLog.d(SUBTAG, "onDownClicked");
    if (mTargetView != null) { mTargetView.applyTranslate(0, TRANSLATE_FACTOR); }
  }

  private void onRightClicked(View v) {
    FSLog.d(SUBTAG, "onRightClicked");
    if (mTargetView != null) { mTargetView.applyTranslate(TRANSLATE_FACTOR, 0); }
  }
}
