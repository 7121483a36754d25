/*
 * Drives a hair colour panel in which three seek bars set hue, saturation and value, and a toggle
 * button cycles through off, red-range and full-range modes. Each seek bar change and each toggle
 * click recomputes an HSV colour and pushes it to the HairStyleView given by setTargetView. Until
 * a target is set, the picker updates only its own widgets. updateState keeps the bars, their
 * labels and the hue track image in step with the mode, and the constructor runs it once so the
 * panel starts disabled in off mode.
 */
package jp.nordenex.kamikami_celeb;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.xtinc.android.util.FSLog;

public class ToolColorPickerImpl implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private final static String SUBTAG = "ToolColorPickerImpl";
    /**
     * The mode values must stay consecutive from 0, because onClick advances the mode by one and
     * wraps anything past COLOR_MODE_ALL back to COLOR_MODE_OFF.
     */
    public final static int COLOR_MODE_OFF = 0;
    public final static int COLOR_MODE_RED = 1;
    public final static int COLOR_MODE_ALL = 2;
    // --- member variables --------------------------------------------
    private final View mView;
    private final Resources mResource;
    private       SeekBar     mSeekHue;
    private       SeekBar     mSeekSaturation;
    private       SeekBar     mSeekValue;
    private       Button      mToggleApply;
    private       int         mColorMode = COLOR_MODE_OFF;
    private       HairStyleView mTargetView;
    // --- life cycle --------------------------------------------
    public ToolColorPickerImpl(View v) {
        mView = v;
        mResource = mView.getContext().getResources();
        initViewListener(v);
    }
    private void initViewListener(View v) {
        mSeekHue = (SeekBar) v.findViewById(R.id.tool_seek_hue);
        mSeekSaturation = (SeekBar) v.findViewById(R.id.tool_seek_saturation);
        mSeekValue = (SeekBar) v.findViewById(R.id.tool_seek_value);
        mToggleApply = (Button) v.findViewById(R.id.tool_check_apply);
        // These casts require the resources to be bitmap images. updateState also casts the
        // current hue track to BitmapDrawable.
        BitmapDrawable drawableHue = (BitmapDrawable) mResource.getDrawable(R.drawable.tool_seek_hue_red);
        BitmapDrawable drawableSat = (BitmapDrawable) mResource.getDrawable(R.drawable.tool_seek_saturation);
        BitmapDrawable drawableVal = (BitmapDrawable) mResource.getDrawable(R.drawable.tool_seek_value);
        mSeekHue.setProgressDrawable(drawableHue);
        mSeekSaturation.setProgressDrawable(drawableSat);
        mSeekValue.setProgressDrawable(drawableVal);
        // One listener serves all three bars because updateColorFilter reads every bar's current
        // progress, not only the bar that moved.
        mSeekHue.setOnSeekBarChangeListener(this);
        mSeekSaturation.setOnSeekBarChangeListener(this);
        mSeekValue.setOnSeekBarChangeListener(this);
        mToggleApply.setOnClickListener(this);
        updateState();
    }
    //
    // targetView への参照を設定する
    //
    public void setTargetView(HairStyleView target) {
        mTargetView = target;
    }
    public void show() {
        mView.setVisibility(View.VISIBLE);
    }
    public void hide() {
        mView.setVisibility(View.GONE);
    }
    public void toggleVisibility() {
        if (isHidden()) {
            show();
        }else{
            hide();
        }
    }
    public boolean isHidden() {
        return (mView.getVisibility() == View.GONE);
    }
    // --- implements SeekBar.OnSeekBarChangeListener ---------------------
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateColorFilter();
    }
    public void onStartTrackingTouch(SeekBar seekBar) {}
    public void onStopTrackingTouch(SeekBar seekBar) {}
    // --- implements View.OnClickListener --------------------------------
    @Override
    public void onClick(View v) {
        FSLog.d(SUBTAG, "onClick");
        // Cycles OFF, RED, ALL and back to OFF, then refreshes the widgets and reapplies or clears
        // the colour for the new mode.
        mColorMode++;
        if (mColorMode > COLOR_MODE_ALL) {
            mColorMode = COLOR_MODE_OFF;
        }
        updateState();
        updateColorFilter();
    }
    //
    // UI を更新します
    //
    private void updateState() {
        BitmapDrawable old = (BitmapDrawable) mSeekHue.getProgressDrawable();
        // A freshly loaded drawable has empty bounds, so the current track's bounds are copied
        // onto the replacement to keep it drawn over the same area.
        Rect oldRect = old.getBounds();
        boolean enable; BitmapDrawable drawableHue;
        switch(mColorMode) {
        case COLOR_MODE_OFF:
            enable = false;
            mToggleApply.setBackgroundResource(R.drawable.btn_toggle_off);
            drawableHue = (BitmapDrawable) mResource.getDrawable(R.drawable.tool_seek_hue_red);
            break;
        case COLOR_MODE_RED:
            enable = true;
            mToggleApply.setBackgroundResource(R.drawable.btn_toggle_red);
            drawableHue = (BitmapDrawable) mResource.getDrawable(R.drawable.tool_seek_hue_red);
            break;
        // The default branch handles COLOR_MODE_ALL, the only mode that uses the full-wheel hue
        // track.
        default:
            enable = true;
            mToggleApply.setBackgroundResource(R.drawable.btn_toggle_green);
            drawableHue = (BitmapDrawable) mResource.getDrawable(R.drawable.tool_seek_hue);
            break;
        }
        drawableHue.setBounds(oldRect);
        mSeekHue.setProgressDrawable(drawableHue);
        // ラベルとシークバーの enable 状態を揃える
        mView.findViewById(R.id.tool_seek_hue_text).setEnabled(enable);
        mView.findViewById(R.id.tool_seek_saturation_text).setEnabled(enable);
        mView.findViewById(R.id.tool_seek_value_text).setEnabled(enable);
        mSeekHue.setEnabled(enable);
        mSeekSaturation.setEnabled(enable);
        mSeekValue.setEnabled(enable);
    }
    // --- private methods -------------------------------------------
    private void updateColorFilter() {
        // Without a target, nothing happens here, so bar moves made before setTargetView take
        // effect only on the next change.
        if (mTargetView != null) {
            float[] hsv = {0.0f, 0.0f, 0.0f};
            // Hue and saturation are progress divided by 100, so progress 50 gives 0.5. Value is
            // progress divided by 200 plus 0.5, so progress 0 to 100 maps to 0.5 to 1.0 and the
            // colour never drops below half brightness.
            hsv[0] = mSeekHue.getProgress() / 100.f;
            hsv[1] = mSeekSaturation.getProgress() / 100.f;
            hsv[2] = mSeekValue.getProgress() / 200.f + 0.5f;
            if (mColorMode == COLOR_MODE_ALL) {
                // Full mode spreads the hue fraction over the whole wheel, so 0.5 becomes 180
                // degrees.
                hsv[0] *= 360.0f;
                mTargetView.applyColor(true);
                mTargetView.setFilterColor(Color.HSVToColor(hsv));
            }else if (mColorMode == COLOR_MODE_RED) {
                // Red mode maps the fraction onto a 144-degree arc that starts at 288 and wraps
                // through 0. For example, 0 gives 288, 0.5 gives 360 and wraps to 0, and 1.0 gives
                // 432 and wraps to 72.
                hsv[0] = (hsv[0] * 144.0f) + 288.0f;
                if (hsv[0] >= 360.0f) {
                    hsv[0] -= 360.0f;
                }
                mTargetView.applyColor(true);
                mTargetView.setFilterColor(Color.HSVToColor(hsv));
            }else{
                // Off mode tells the target not to apply its colour and sets no new colour.
                mTargetView.applyColor(false);
            }
        }
    }
}
