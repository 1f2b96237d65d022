/*
 * Maps the product information JSON object with four string fields, productFeature, productId,
 * productVersion and releaseScope, which Gson reads and writes under the same names as the fields.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

public class HiProductInfo {
    /**
     * Unlike the other entities, the fields carry no m prefix, so each SerializedName matches its
     * field name exactly.
     */
    @SerializedName("productFeature")
    private String productFeature;
    @SerializedName("productId")
    private String productId;
    /**
     * The version is kept as an opaque string; nothing here compares or parses it.
     */
    @SerializedName("productVersion")
    private String productVersion;
    @SerializedName("releaseScope")
    private String releaseScope;

    public String getProductFeature() {
        return productFeature;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getReleaseScope() {
        return releaseScope;
    }

    public void setProductFeature(String productFeature) {
        this.productFeature = productFeature;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setReleaseScope(String releaseScope) {
        this.releaseScope = releaseScope;
    }
}
