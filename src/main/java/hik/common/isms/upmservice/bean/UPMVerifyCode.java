/*
 * Holds a verify-code id with its image as a Base64 string, and turns such a string into a Bitmap
 * for display.
 */
package hik.common.isms.upmservice.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UPMVerifyCode {
    @SerializedName("verifyCodeId")
    private String mVerifyCodeId;
    @SerializedName("base64Image")
    private String mBase64Image;

    public UPMVerifyCode() {
    }

    public String getVerifyCodeId() {
        return this.mVerifyCodeId;
    }

    public void setVerifyCodeId(String verifyCodeId) {
        this.mVerifyCodeId = verifyCodeId;
    }

    public String getBase64Image() {
        return this.mBase64Image;
    }

    public void setBase64Image(String base64Image) {
        this.mBase64Image = base64Image;
    }

    /**
     * Returns null for a null or empty string; otherwise decodes with Base64 DEFAULT flags (0) and
     * hands the bytes to BitmapFactory, which returns null when they are not a decodable image.
     */
    public static Bitmap getBitmap(String imageStr) {
        if (TextUtils.isEmpty(imageStr)) {
            return null;
        } else {
            byte[] bytes = Base64.decode(imageStr, 0);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }
}
