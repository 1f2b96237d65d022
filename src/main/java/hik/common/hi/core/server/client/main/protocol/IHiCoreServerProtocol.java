/*
 * Declares the calls a client makes to the platform server. It can obtain a client token either
 * from an account or from device details, and queryService and queryMenu take such a token as a
 * parameter. It also looks up products, services, proxied addresses, menus, routes and license
 * data, sends heartbeats and logs out. Implementations supply the transport, and
 * isKeepAliveSuccess decides which heartbeat status codes count as success.
 */
package hik.common.hi.core.server.client.main.protocol;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiLicense;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.entity.HiRoute;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;

import java.util.List;

/**
 * 服务器交互协议
 */
public interface IHiCoreServerProtocol {
    /**
     * 获取客户端令牌
     *
     * @param account 登录账户
     */
    String requestClientToken(HiAccount account, boolean changPassword, boolean reLogin, String productId);

    /**
     * 获取客户端令牌
     *
     * @param devInfo     终端设备信息
     * @param caUrl       客户端代理地址
     * @param clientIp    终端IP
     */
    String requestClientToken(String devInfo, String caUrl, String clientIp, boolean changPassword, boolean reLogin, String productId);

    /**
     * 获取产品列表
     */
    List<HiProductInfo> queryProducts(String url);

    /**
     * 获取服务地址
     *
     * @param url 服务url
     * @param clientToken 终端令牌
     * @param skey 服务器秘钥
     * @param lang 语言
     */
    HiService queryService(String url, String clientToken, String skey, String lang);
    /**
     * Unlike queryService, this variant takes the account and a service name instead of a URL,
     * token and key. It also takes the flags requestFromPolicyPortal, isNeedSign and otherDomain.
     */
    HiService queryServiceV2(boolean requestFromPolicyPortal, HiAccount account, boolean isNeedSign, String address, String service, boolean otherDomain);

    /**
     * 查询许可相关信息
     *
     * @param isNeedSign 是否签名校验
     */
    HiLicense queryLicense(HiAccount account, String service, boolean isNeedSign);

    /**
     * 获取菜单集合
     */
    List<HiServiceMenu> queryMenu(String url, int authData, String clientToken,String lang);

    /**
     * 获取路由集合
     */
    List<HiRoute> queryRoutesInfo(HiAccount account);

    /**
     * 处理心跳
     *
     * @param account 登录账户
     */
    boolean heartBeat(HiAccount account);

    /**
     * 注销
     */
    boolean logout(HiAccount account);

    /**
     * 查询代理服务
     */
    List<HiService> queryProxyedAddress(HiAccount account, String serviceId, String token, String skey, boolean isNeedSign);

    /**
     * 判断心跳协议状态码
     */
    boolean isKeepAliveSuccess(int code);
}
