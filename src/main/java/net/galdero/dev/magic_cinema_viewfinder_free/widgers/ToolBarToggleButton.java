/*
 * An image button that keeps its own on/off flag and shows it through its background: a solid
 * accent colour while on, the selector drawable while off. isActivated reports that flag rather
 * than the View's activated state.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import net.galdero.dev.magic_cinema_viewfinder_free.R;

public class ToolBarToggleButton extends AppCompatImageButton {

    private boolean isPressed = false;
    Context mContext;

    public ToolBarToggleButton(Context context) {
        this(context, null, 0);
    }

    public ToolBarToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBarToggleButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Flips the flag and returns the new value. The background stays as the layout set it until
     * the first toggle.
     */
    public boolean toggleVisual(){
        if (isPressed)
            setStatePressed(false);
        else
            setStatePressed(true);
        return isPressed;
    }

    private void setStatePressed(boolean state){
        isPressed = state;
        setAppropriateBack();
    }

    private void setAppropriateBack(){
        if (isPressed)
            setBackgroundColor(mContext.getResources().getColor(R.color.accentColor2));
        else
            setBackgroundResource(R.drawable.toolbar_button_selector);
        invalidate();
    }

    /**
     * setActivated is not overridden, so calling it does not change what this returns.
     */
    @Override
    public boolean isActivated() {
        return isPressed;
    }
}
