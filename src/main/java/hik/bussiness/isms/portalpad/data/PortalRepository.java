package hik.bussiness.isms.portalpad.data;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.upmservice.UPMDataSource;

import io.reactivex.Single;

import java.util.List;

/**
 * Portal data access, covering login, menus, password change and pictures.
 */
public interface PortalRepository {
    /**
     * 令牌校验接口
     */
    Single<String> fetchToken();

    /**
     * 登录 (by the ticket saved at the last login)
     *
     * @param userName 用户名
     * @param ticket   the saved auto-login ticket
     * @param ip       服务器地址
     * @param port     端口
     * @param callBack 回调
     */
    void autoLogin(@NonNull String userName, @NonNull String ticket, @NonNull String ip, @NonNull String port, UPMDataSource.LoginCallback callBack);

    /**
     * noVerifyCode tells whether verifyCode is to be left out of the login request.
     */
    void loginByAccount(@NonNull String ip, @NonNull String port, String verifyCode, boolean noVerifyCode, @NonNull String userName, @NonNull String password, UPMDataSource.LoginCallback callback);

    void openMessagePush();

    /**
     * 刷新菜单数据
     */
    void refreshMenus();

    List<HiMenu> getMenus();

    void saveMenus(List<HiMenu> menus);

    /**
     * 修改密码
     *
     * @param originPassword  原始密码
     * @param currentPassword 现在密码
     */
    void updatePassword(@NonNull String ip, @NonNull String port, @NonNull String userName, @NonNull String originPassword, @NonNull String currentPassword, UPMDataSource.ResultCallback<Boolean> callBack);

    void logout(DataCallback<Boolean> callBack);

    /**
     * Here port is an int, while login and updatePassword take it as a String.
     */
    void loadPicture(@NonNull String ip, int port, int type, @NonNull String accessToken, @NonNull String pictureId, UPMDataSource.ResultCallback<Bitmap> callBack);
}
