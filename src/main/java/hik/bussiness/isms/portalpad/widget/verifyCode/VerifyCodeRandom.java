/*
 * Static helpers that pick random positions and colours for the verification-code image, with
 * coordinates bounded by the given height and width.
 */
package hik.bussiness.isms.portalpad.widget.verifyCode;

import java.security.SecureRandom;

public class VerifyCodeRandom {

    public static int[] randomLine(int h, int w) {
        int[] line = {0, 0, 0, 0};
        // Fills two endpoints: indexes 0 and 2 get x in [0, w), indexes 1 and 3 get y in [0, h).
        for (int i = 0; i < line.length; i += 2) {
            line[i] = (int) (Math.random() * w);
            line[i + 1] = (int) (Math.random() * h);
        }
        return line;
    }

    public static int[] randomPoint(int h, int w) {
        int[] point = {0, 0, 0, 0};
        point[0] = (int) (Math.random() * w);
        point[1] = (int) (Math.random() * h);
        return point;
    }

    public static int randomBaseline(int h) {
        int baseLine = (int) (Math.random() * h);
        // A baseline below 26 is pushed down by 26, so with h = 60 the result always falls between
        // 26 and 59.
        return baseLine >= 26 ? baseLine : baseLine + 26;
    }

    public static int randomLineColor() {
        int[] lineArr = VerifyCodeConfig.getLineColors();
        int index = lineArr.length > 0
                ? new SecureRandom().nextInt(lineArr.length - 1) % lineArr.length : -1;
        // Returns -1 when the colour array is empty; callers treat -1 as meaning no configured
        // colour.
        return index >= 0 ? lineArr[index] : -1;
    }
}
