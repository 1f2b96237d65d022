/*
 * Draws a verification code on a grey background: each character at a random baseline, then four
 * randomly coloured lines and a hundred dots as noise. Positions are re-randomised on every
 * onDraw, so each redraw changes the picture, while the code itself changes only through
 * setCheckNum.
 */
package hik.bussiness.isms.portalpad.widget.verifyCode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VerifyCodeView extends View {
    private Paint paint = new Paint();
    private String code = "0000";

    public VerifyCodeView(Context context, AttributeSet attrs){
        super(context,attrs);
        isInEditMode();
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 设置背景颜色
        canvas.drawColor(Color.GRAY);

        int h = getHeight();
        int w = getWidth();

        // 绘制字符串
        int leftX = 20;
        // Characters start 20 px from the left and step right by a fifth of the width, one
        // single-character substring per step.
        int c_W = w / 5;
        for (int i = 0; i < 4; i++) {
            canvas.drawText(code.substring(i, i + 1), leftX, VerifyCodeRandom.randomBaseline(h), paint);
            leftX += c_W;
        }

        // 干扰线
        for (int i = 0; i < 4; i++) {
            int[] line = VerifyCodeRandom.randomLine(h, w);
            int color = VerifyCodeRandom.randomLineColor();
            // -1 from randomLineColor stands for no configured colour, so black is used instead.
            paint.setColor(color == -1 ? Color.BLACK : color);
            canvas.drawLine(line[0], line[1], line[2], line[3], paint);
        }

        // 干扰点
        initPaint();
        for (int i = 0; i < 100; i++) {
            int[] point = VerifyCodeRandom.randomPoint(h, w);
            canvas.drawCircle(point[0], point[1], 1, paint);
        }
    }

    private void initPaint() {
        paint.reset();
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setTextSize(VerifyCodeConfig.textSize);
        paint.setStrokeWidth(3);
    }


    // 给予一个校验码供显示
    public void setCheckNum(String rand) {
        // The new code shows at the next redraw; this method does not request one.
        this.code = rand;
    }

    // 返回图片上的校验码,用于用户输入校验
    public String getVerifyCode() {
        return code;
    }
}
