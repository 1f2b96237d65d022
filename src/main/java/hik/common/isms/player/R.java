package hik.common.isms.player;

/**
 * 资源
 */
public final class R {

    /**
     * 字符
     */
    public static final class string {
        public static final int app_name = 2131755035;

        private string() {
            super();
        }
    }
}
