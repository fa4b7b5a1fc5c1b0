/*
 * Draws a composition guide over the view: two vertical and two horizontal lines inside the given
 * margins, placed either at thirds or at a 0.62 split mirrored from both sides. setMode chooses
 * the guide and switches drawing on or off, setMargins and setStrongColor adjust it, and
 * onSizeChanged records the size used to space the lines. None of the setters invalidates, so a
 * change shows only on the next redraw triggered elsewhere.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SpecialEffectsView extends View{

    public static final int SPECIAL_EFFECTS_MODE_THIRDS = 1;
    public static final int SPECIAL_EFFECTS_MODE_GOLDEN_RULE = 2;
    /**
     * Valid modes run from 0 to MODE_END - 1, and 0 turns drawing off.
     */
    private static final int MODE_END = SPECIAL_EFFECTS_MODE_GOLDEN_RULE + 1;

    private int width, height = 0, xMargin, yMargin;

    private final int mildColor = 0x66666666;
    private final int strongColor = 0x80D76B12;
    private int color = mildColor;

    /**
     * Starts inactive even though mode defaults to the golden rule, so nothing is drawn until
     * setMode is called with a non-zero mode.
     */
    private boolean isActive = false;
    private int mode = SPECIAL_EFFECTS_MODE_GOLDEN_RULE;

    public SpecialEffectsView(Context context) {
        super(context);
    }

    public SpecialEffectsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialEffectsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrongColor(boolean strong){
        if (strong)
            color = strongColor;
        else
            color = mildColor;
    }

    public void setMargins(int xMargin, int yMargin){
        this.xMargin = xMargin;
        this.yMargin = yMargin;
    }

    public boolean isActive(){
        return isActive;
    }

    public void setMode(int mode){
        if (mode < 0 || mode >= MODE_END) throw new IllegalArgumentException("Mode in SpecialEffects cannot be " + mode);
        this.mode = mode;
        isActive = mode != 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isActive) {
            return;
        }
        if (canvas == null || canvas.getHeight() < 1) {
            return;
        }
        if (mode == 0) {
            throw new IllegalArgumentException("Mode = 0");
        }
        setVisibility(View.VISIBLE);
        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(4.0f);

        if (mode == SPECIAL_EFFECTS_MODE_THIRDS){
            // With width 1000 and xMargin 50, drawWidth is 900 and the step is 300, which puts the
            // vertical lines at x = 350 and x = 650.
            int drawWidth = width - xMargin * 2;
            int drawHeight = height - yMargin * 2;
            int xMiniMargin = drawWidth / 3;
            int yMiniMargin = drawHeight / 3;
            drawDoubleCross(canvas, xMargin, yMargin, xMiniMargin, yMiniMargin, p);
        }

        if (mode == SPECIAL_EFFECTS_MODE_GOLDEN_RULE){
            int drawWidth = width - xMargin * 2;
            // With the same 1000 px width and 50 px margin, the step is 558, so the lines fall at
            // x = 608 and x = 392.
            int xMiniMargin = (int) (drawWidth * 0.62);
            int drawHeight = height - yMargin * 2;
            int yMiniMargin = (int) (drawHeight * 0.62);
            drawDoubleCross(canvas, xMargin, yMargin, xMiniMargin, yMiniMargin, p);
        }
    }

    /**
     * Spacing comes from the stored view size, but the line ends come from the canvas size. The
     * second line of each pair is measured from the right or bottom edge instead of the left or
     * top.
     */
    private static void drawDoubleCross(Canvas c, int xMargin, int yMargin, int xMiniMargin, int yMiniMargin, Paint brush){
        int width = c.getWidth();
        int height = c.getHeight();
        c.drawLine(xMargin + xMiniMargin, yMargin, xMargin + xMiniMargin, height - yMargin, brush);
        c.drawLine(width - xMargin - xMiniMargin, yMargin, width - xMargin - xMiniMargin, height - yMargin, brush);
        c.drawLine(xMargin, yMargin + yMiniMargin, width - xMargin, yMargin + yMiniMargin, brush);
        c.drawLine(xMargin, height - yMargin - yMiniMargin, width - xMargin, height - yMargin - yMiniMargin, brush);
    }
}
