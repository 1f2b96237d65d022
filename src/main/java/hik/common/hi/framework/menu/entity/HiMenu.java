/*
 * Immutable description of one menu entry, set once through the constructor and read through
 * getters.
 */
package hik.common.hi.framework.menu.entity;

/**
 * One menu of a module: its key, the names of its image resources, its position in the module
 * and the module that owns it.
 */
public class HiMenu {
    private final String key;
    /**
     * Image resources are held by name as strings, not as resource ids; resolving them is up to
     * the caller.
     */
    private final String image;
    private final String tabImage;
    /**
     * Position of the menu within its module, kept as given; nothing here sorts by it.
     */
    private final int index;
    private final String moduleName;

    public HiMenu(String key, String image, String tabImage, int index, String moduleName) {
        this.key = key;
        this.image = image;
        this.tabImage = tabImage;
        this.index = index;
        this.moduleName = moduleName;
    }

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    public String getTabImage() {
        return tabImage;
    }

    public int getIndex() {
        return index;
    }

    public String getModuleName() {
        return moduleName;
    }
}
