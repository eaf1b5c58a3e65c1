/*
 * Wraps a seek bar row and reports each drag by the user to a callback as the new progress and the
 * holder's adapter position.
 */
package app.selrizo;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.sheet.databinding.SeekBarBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProgressViewHolder extends RecyclerView.ViewHolder {
    public final SeekBarBinding binding;

    public ProgressViewHolder(SeekBarBinding binding, final Function2<? super Integer, ? super Integer, Unit> onProgress) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(onProgress, "onProgress");
        this.binding = binding;
        // The listener is set once, when the holder is created, so it keeps working each time the
        // holder is rebound to a different item.
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
                Intrinsics.checkNotNullParameter(seekbar, "seekBar");
                // Only changes made by touch are reported, so setting progress in code while
                // binding does not call back into onProgress.
                if (fromTouch) {
                    // getAdapterPosition can be NO_POSITION (-1) while the item is being removed,
                    // so the callback must handle -1.
                    onProgress.invoke(Integer.valueOf(seekbar.getProgress()), Integer.valueOf(ProgressViewHolder.this.getAdapterPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                Intrinsics.checkNotNullParameter(seekbar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                Intrinsics.checkNotNullParameter(seekbar, "seekBar");
            }
        });
    }
}
