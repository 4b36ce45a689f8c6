/*
 * Color picker widget that forwards color changes to a HandwritingMediator. The constructor
 * registers a listener that holds the picker weakly. When the picker reports a color, the listener
 * reads the picker's last selected index and passes index and color through notifyColorChanged to
 * the mediator. Until a mediator is set, changes are dropped.
 */
package com.lge.ime.setting.handwriting;

import android.content.Context;
import android.util.AttributeSet;

import com.lge.sui.widget.control.SUIColorPickerRuby;

import java.lang.ref.WeakReference;

public class HandwritingSettingColorPicker extends SUIColorPickerRuby {
    private HandwritingMediator mediator;

    public HandwritingSettingColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorChangeListener();
    }

    private void initColorChangeListener() {
        this.setOnColorChangeListener(new PickerColorListener(this));
    }

    public void setMediator(HandwritingMediator mediator) {
        this.mediator = mediator;
    }

    public void notifyColorChanged(int index, int color) {
        if (null != mediator) {
            mediator.onChangedPenColor(index, color);
        }
    }

    private static class PickerColorListener implements OnColorChangedListener {
        /**
         * Weak reference so the listener does not keep the picker alive; once the picker is
         * collected, color events are ignored.
         */
        private WeakReference<HandwritingSettingColorPicker> pickerRef;
        public PickerColorListener(HandwritingSettingColorPicker thePicker) {
            this.pickerRef = new WeakReference<>(thePicker);
        }
        HandwritingSettingColorPicker getPicker() {
            if (null == this.pickerRef) {
                return null;
            }
            return pickerRef.get();
        }

        @Override
        public void onColorChanged(int color) {
            HandwritingSettingColorPicker picker = getPicker();
            if (null != picker) {
                picker.notifyColorChanged(picker.getLastSelectedIndex(), color);
            }
        }
    }

}
