/*
 * One listener shared by the red, green and blue seek bars of a colour picker. Any change moves
 * and relabels the moved bar's value tip. It then rebuilds the colour from all three bars'
 * progress, so the preview and the hex text always show the full colour.
 */
package app.util2;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Keeps the colour picker's preview, "#rrggbb" text and the value tips in step with its three seek
 * bars.
 */
public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBar red, green, blue;
    public final TextView redTip, greenTip, blueTip, hex, preview;

    public ColorSeekBarListener(SeekBar red, SeekBar green, SeekBar blue, TextView redTip, TextView greenTip,
                                TextView blueTip, TextView hex, TextView preview) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.redTip = redTip;
        this.greenTip = greenTip;
        this.blueTip = blueTip;
        this.hex = hex;
        this.preview = preview;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The moved bar is found by identity; any bar that is neither red nor green is treated as
        // blue.
        TextView tip = seekBar == red ? redTip : seekBar == green ? greenTip : blueTip;
        // The tip follows the thumb, as the picker places it when it opens
        tip.setText(String.valueOf(progress));
        // Width per step times progress: a 510 px bar with max 255 moves the tip 2 px per step, so
        // progress 100 puts it 200 px right of the bar, plus the thumb offset.
        tip.setX(seekBar.getX() + seekBar.getWidth() / seekBar.getMax() * progress + seekBar.getThumbOffset());
        int r = red.getProgress(), g = green.getProgress(), b = blue.getProgress();
        preview.setBackgroundColor(Color.rgb(r, g, b));
        // Each channel prints as two lowercase hex digits, so 255, 128, 0 gives #ff8000.
        hex.setText(String.format("#%02x%02x%02x", r, g, b));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
