/*
 * Handles client calls to the core, CAS and license services for one account. Each method checks
 * its preconditions, records failures through HiErrorManager.setLastError with a code and message,
 * and hands the work to the matching API wrapper, passing tokens from requestClientToken to the
 * core-service calls. Lookups that must decrypt run a handshake: make a DH or ECDH key pair,
 * request a token carrying the client id and public key, negotiate with the core service for a
 * session id and the server's public key, then request a second token bound to that session id.
 * The shared key derived afterwards decrypts the service's data key, and that key decrypts each
 * encrypted configuration value. State kept across calls is the CAS and core wrappers built in the
 * constructor, a license wrapper built on the first license query, and one key bean that is
 * created once and then reused.
 */
package hik.common.hi.core.server.client.main.protocol;

import android.text.TextUtils;
import android.util.Base64;

import com.altelor.GLog;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiLicense;
import hik.common.hi.core.server.client.main.entity.HiNetDomain;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.entity.HiRoute;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;
import hik.common.hi.core.server.client.main.utils.CustomEncryptionUtil;
import hik.common.hi.encryption.DHEncryptBean;
import hik.common.hi.encryption.DHShareKeyBean;
import hik.common.hi.encryption.EncryptionUtil;
import hik.common.hi.framework.manager.HiErrorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * HiCoreServer协议管理类
 */
public class HiCoreServerProtocolDefault implements IHiCoreServerProtocol {
    /**
     * Used as the log tag, and also as the source bytes of CLIENT_ID.
     */
    private static final String TAG = "HiLoginProtocolDefault";
    /**
     * Base64.DEFAULT ends its output with a newline, so the 22-byte tag encodes to 32 characters
     * plus a trailing newline; the handshake code drops that last character before using the value
     * as a client id.
     */
    private static final String CLIENT_ID = Base64.encodeToString(TAG.getBytes(), Base64.DEFAULT);

    /**
     * Null when the account had no core address; every method that calls the core service then
     * sets an error and returns null.
     */
    private HiCoreServiceApiImpl mCoreServiceApi;
    /**
     * Null when the account had no CAS address; heartbeat, logout and every token request depend
     * on it, so all token-based methods fail too.
     */
    private HiCasServiceApiImpl mCasServiceApi;
    /**
     * Built lazily by queryLicense from the first address of the license service, then kept and
     * reused for the life of this object.
     */
    private HiLicenseServiceApiImpl mLicenseServiceApi;
    /**
     * Local key material shared by queryProxyedAddress and queryServiceV2; created by the first
     * call that decrypts and reused by later calls, whichever mode (DH or ECDH) created it.
     */
    private DHEncryptBean mDhEncryptBean;

    /**
     * A null account leaves every wrapper null, so each later call fails its first guard.
     */
    public HiCoreServerProtocolDefault(HiAccount account) {
        if (account == null) {
            return;
        }

        // An empty address yields a null wrapper rather than one built on an empty base address.
        if (!TextUtils.isEmpty(account.getCoreAddress())) {
            mCoreServiceApi = new HiCoreServiceApiImpl(account.getCoreAddress());
        } else {
            mCoreServiceApi = null;
        }

        if (!TextUtils.isEmpty(account.getCasAddress())) {
            mCasServiceApi = new HiCasServiceApiImpl(account.getCasAddress());
        } else {
            mCasServiceApi = null;
        }
    }

    @Override
    public boolean heartBeat(HiAccount account) {
        // The guards run in this order, so a missing CAS address is reported before a null
        // account; a logged-out account gets its own error code.
        if (mCasServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "cas server address is null");
            return false;
        }
        if (account == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return false;
        }
        if (!account.isLogin()) {
            HiErrorManager.setLastError("hi.core.server",
                    50335746,
                    "now is not login");
            return false;
        }
        return mCasServiceApi.keepAlive(account);
    }

    /**
     * 判断心跳是否成功
     */
    @Override
    public boolean isKeepAliveSuccess(int times) {
        // Compares a count against three: 0, 1 and 2 give true, and 3 or more give false.
        return times < 3;
    }

    @Override
    public boolean logout(HiAccount account) {
        if (mCasServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "cas server address is null");
            return false;
        }
        if (account == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return false;
        }
        if (!account.isLogin()) {
            HiErrorManager.setLastError("hi.core.server",
                    50335746,
                    "now is not login");
            return false;
        }
        // Only the account's CTGT is sent with the logout request.
        return mCasServiceApi.logout(account.getCTGT());
    }

    @Override
    public HiLicense queryLicense(HiAccount account, String licenseKey, boolean isEcdh) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }
        // The account is not checked here; a null or logged-out account makes requestClientToken
        // return an empty string, which the next check catches.
        if (TextUtils.isEmpty(licenseKey)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return null;
        }

        // When the license wrapper already exists, this is the token sent with the license query;
        // otherwise it only proves a token can be obtained.
        String ct = requestClientToken(account, false, false, null);
        if (TextUtils.isEmpty(ct)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335748,
                    "request CT failed");
            return null;
        }
        // The license service is looked up through the old interface with decryption on, so its
        // context configuration value arrives as plain text.
        if (mLicenseServiceApi == null) {
            HiService licenseService = queryServiceV2(false, account, true, "@bic", "license", isEcdh);
            if (licenseService == null) {
                HiErrorManager.setLastError("hi.core.server",
                        50335750,
                        "request license sevice address failed");
                return null;
            }
            if (licenseService.getServiceAddresses() == null ||
                    licenseService.getServiceAddresses().size() == 0) {
                HiErrorManager.setLastError("hi.core.server",
                        50335750,
                        "license sevice address is null");
                return null;
            }
            // Only the first address is used; any others are ignored.
            HiServiceAddress serviceAddress = licenseService.getServiceAddresses().get(0);

            // Any protocol other than https (compared case-insensitively), including null, falls
            // back to http.
            String protocol = "http";
            if ("https".equalsIgnoreCase(serviceAddress.getNetProtocol())) {
                protocol = "https";
            }

            // The first configuration whose key ends with "context" supplies the path; with no
            // match the path stays empty and becomes "/".
            String contentName = "";
            List<HiServiceConfig> serviceConfigs = licenseService.getServiceConfigs();
            for (HiServiceConfig serviceConfig : serviceConfigs) {
                if (serviceConfig.getKey() == null || !serviceConfig.getKey().endsWith("context")) {
                    continue;
                }
                contentName = serviceConfig.getValue();
                break;
            }

            if (!contentName.startsWith("/")) {
                contentName = "/" + contentName;
            }
            String licenseServerAddr;
            if (TextUtils.isEmpty(serviceAddress.getIP())) {
                licenseServerAddr = protocol + "://" + serviceAddress.getDomainName() + ":" + serviceAddress.getPort() + contentName + "/";
            } else {
                licenseServerAddr = protocol + "://" + serviceAddress.getIP() + ":" + serviceAddress.getPort() + contentName + "/";
            }

            // The wrapper is cached before the second token request, so even if that request
            // fails, later calls skip the lookup and reuse this address.
            mLicenseServiceApi = new HiLicenseServiceApiImpl(licenseServerAddr);

            // The lookup requested tokens of its own, so a fresh token is requested here and
            // replaces the first one.
            ct = requestClientToken(account, false, false, null);
            if (TextUtils.isEmpty(ct)) {
                HiErrorManager.setLastError("hi.core.server",
                        50335748,
                        "request CT failed");
                return null;
            }
        }

        return mLicenseServiceApi.queryLicense(ct, licenseKey);
    }

    @Override
    public List<HiServiceMenu> queryMenu(String ssoAddress, int merge, String resourceAccessKey, String appId) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }
        // Only the SSO address is required; merge, resourceAccessKey and appId pass through
        // unchecked.
        if (TextUtils.isEmpty(ssoAddress)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return null;
        }

        return mCoreServiceApi.queryMenu(ssoAddress, merge, resourceAccessKey, appId);
    }

    @Override
    public List<HiProductInfo> queryProducts(String ssoAddress) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }

        // An empty SSO address is only logged here; unlike the other guards, no error is recorded
        // in HiErrorManager.
        if (TextUtils.isEmpty(ssoAddress)) {
            GLog.d(TAG, "request Token failed！");
            return null;
        }

        return mCoreServiceApi.queryProducts(ssoAddress);
    }

    @Override
    public List<HiService> queryProxyedAddress(HiAccount account, String serviceType, String serviceName,
                                               String confKey, boolean isEcdh) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }
        if (account == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return null;
        }

        String dhp = "";
        String dhg = "";
        String publicKey = "";
        String privateKey = "";

        // In ECDH mode only the generated public key is kept; private key, P and G are set to
        // empty strings, so the token payload and the negotiation carry just the public key.
        if (isEcdh) {
            if (mDhEncryptBean == null) {
                publicKey = EncryptionUtil.generateECDHKey(415);
                mDhEncryptBean = new DHEncryptBean();
                mDhEncryptBean.setPublicKey(publicKey);
                mDhEncryptBean.setPrivateKey(privateKey);

                mDhEncryptBean.setDHP(dhp);
                mDhEncryptBean.setDHG(dhg);
            }
        } else {
            // The DH branch checks and generates inside a lock on the class, which serialises
            // generation across all instances.
            synchronized (HiCoreServerProtocolDefault.class) {
                if (mDhEncryptBean == null) {
                    mDhEncryptBean = EncryptionUtil.generateDHKey();
                }
            }
        }

        // Reached when key generation returned null.
        if (mDhEncryptBean == null) {
            GLog.d(TAG, "generate DH key failed！");
            HiErrorManager.setLastError("hi.core.server",
                    50335751,
                    "generate DH key failed");
            return null;
        }

        // The client id without its trailing newline; it is joined with the public key, P and G to
        // form the client id of the first token request.
        String clientId = CLIENT_ID.substring(0, CLIENT_ID.length() - 1);

        //apply token
        String ct = requestClientToken(account, false, false, clientId +
                mDhEncryptBean.getPublicKey() + mDhEncryptBean.getDHP() + mDhEncryptBean.getDHG());
        if (TextUtils.isEmpty(ct)) {
            GLog.d(TAG, "request Token failed！");
            return null;
        }

        //ECDH flag: 1 enabled, 0 disabled
        String ecdhFlag = isEcdh ? "1" : "0";
        // Negotiation sends the token, P, G, the public key, the cipher name, the client id and
        // the flag; the result supplies the session id and the server's public key used below.
        HiCoreServiceApiImpl.NegotiationResult negotiationResult =
                mCoreServiceApi.negotiationKey(ct, mDhEncryptBean.getDHP(), mDhEncryptBean.getDHG(),
                        mDhEncryptBean.getPublicKey(), "AES128/CBC/PKCS5Padding", clientId, ecdhFlag);
        if (negotiationResult == null) {
            GLog.d(TAG, "negotiation key failed！");
            return null;
        }

        //带sID申请CT
        ct = requestClientToken(account, false, false, negotiationResult.getSecuSID());
        // This second token, bound to the session id, is the one sent with the query; a failure
        // here only logs and sets no error code.
        if (TextUtils.isEmpty(ct)) {
            GLog.d(TAG, "request Token failed！");
            return null;
        }

        String secuSID = negotiationResult.getSecuSID();
        // publicKey now holds the server's public key, which is the input to shared-key
        // derivation.
        publicKey = negotiationResult.getPublicKey();

        //get services with logic address
        List<HiCoreServiceApiImpl.HiServiceV2> hiServicesV2 = mCoreServiceApi.queryProxyedAddress(ct, secuSID, account.getMultiRouteId(), serviceType,
                serviceName, confKey);
        if (hiServicesV2 == null) {
            GLog.d(TAG, "query Service failed！");
            return null;
        }

        List<HiService> hiServices = new ArrayList<>();
        // Every non-null service ends up in the result, decrypted or not; one with no
        // configurations or no data key is passed through unchanged.
        for (HiCoreServiceApiImpl.HiServiceV2 hiServiceV2 : hiServicesV2) {
            if (hiServiceV2 == null) {
                continue;
            }
            List<HiServiceConfig> serviceConfigs = hiServiceV2.getServiceConfigs();
            if (serviceConfigs == null || serviceConfigs.size() == 0 || TextUtils.isEmpty(hiServiceV2.getSDataKey())) {
                hiServices.add(hiServiceV2);
                continue;
            }

            //得到DHShareKeyBean
            DHShareKeyBean dhShareKeyBean;
            // The shared key is derived separately for each service: ECDH uses the server key
            // alone, while DH combines the server key with the local private key, P and G.
            if (isEcdh) {
                dhShareKeyBean = EncryptionUtil.generateECDHShareKey(publicKey);
            } else {
                DHEncryptBean dhEncryptBean = new DHEncryptBean();
                dhEncryptBean.setPublicKey(publicKey);
                dhEncryptBean.setPrivateKey(mDhEncryptBean.getPrivateKey());
                dhEncryptBean.setDHP(mDhEncryptBean.getDHP());
                dhEncryptBean.setDHG(mDhEncryptBean.getDHG());
                dhShareKeyBean = EncryptionUtil.generateDHShareKey(dhEncryptBean);
            }

            // The failure is recorded, but the service is still added with its values still
            // encrypted.
            if (dhShareKeyBean == null) {
                GLog.d(TAG, "generate ShareKey failed！");
                HiErrorManager.setLastError("hi.core.server",
                        50335751,
                        "generate ShareKey failed");
                hiServices.add(hiServiceV2);
                continue;
            }

            String sDataKey = hiServiceV2.getSDataKey();
            //解密DataKey
            byte[] ksAfterDH = CustomEncryptionUtil.dhDecryptDataKey(sDataKey, dhShareKeyBean.getShareKey(), dhShareKeyBean.getShareIv());
            // The data key is decrypted with the shared key and IV; the configuration values are
            // then decrypted with that data key and the same shared IV.
            if (ksAfterDH == null) {
                GLog.d(TAG, "decrypt dataKey failed！");
                HiErrorManager.setLastError("hi.core.server",
                        50335751,
                        "decrypt dataKey failed");
                hiServices.add(hiServiceV2);
                continue;
            }

            //对所有加密配置项进行解密
            for (HiServiceConfig serviceConfig : serviceConfigs) {
                // Only configurations flagged as encrypted are touched.
                if (!serviceConfig.isEncrypt()) {
                    continue;
                }

                byte[] decryResult = CustomEncryptionUtil.decryptConfig(serviceConfig.getValue(), ksAfterDH, dhShareKeyBean.getShareIv());
                // A failure stops the loop: configurations already processed keep their plain
                // values, the rest stay encrypted, and the service is still added.
                if (decryResult == null) {
                    GLog.d(TAG, "decrypt result is null.");
                    break;
                }

                String configValue;
                try {
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    configValue = new String(decryResult);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    break;
                }
                serviceConfig.setValue(configValue);
            }
            hiServices.add(hiServiceV2);
        }

        // This list is empty when the server returned no services or only nulls.
        return hiServices;
    }

    @Override
    public List<HiRoute> queryRoutesInfo(HiAccount account) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }

        // A plain token with no client id is enough for the route query.
        String ct = requestClientToken(account, false, false, null);
        if (TextUtils.isEmpty(ct)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335748,
                    "request CT failed");
            return null;
        }

        return mCoreServiceApi.queryRoutesInfo(ct);
    }

    @Override
    public HiService queryService(String domainId, String ssoAddress, String serviceType, String serviceName) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }
        if (TextUtils.isEmpty(ssoAddress) || TextUtils.isEmpty(serviceType)
                || TextUtils.isEmpty(serviceName)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return null;
        }
        HiService hiService = mCoreServiceApi.queryService(ssoAddress, serviceType, serviceName);
        if (hiService == null) {
            return null;
        }
        // A null domain id or "-1" means no filtering, so the service is returned as the server
        // sent it.
        if ("-1".equals(domainId) || domainId == null) {
            return hiService;
        }

        // Net domains are looked up by SSO address and the service's node code.
        List<HiNetDomain> ndList = mCoreServiceApi.queryNetdomains(ssoAddress, hiService.getServiceNodeCode());
        if (ndList == null || ndList.size() == 0) {
            return hiService;
        }

        // Only the first domain whose node code matches is used; with no match the service is
        // returned unchanged.
        for (HiNetDomain netDomain : ndList) {
            String serviceNodeCode = netDomain.getServiceNodeCode();
            if (TextUtils.isEmpty(serviceNodeCode) || !serviceNodeCode.equals(hiService.getServiceNodeCode())) {
                continue;
            }

            List<HiServiceAddress> serviceAddresses = new ArrayList<>();
            if (netDomain.getServiceAddresses() != null) {
                for (HiServiceAddress serviceAddress : netDomain.getServiceAddresses()) {
                    // An address is kept only if its domain id, as a string, equals domainId and
                    // its state is "enable". For example, with domainId "2", addresses (1,
                    // enable), (2, enable) and (2, disable) leave only the second.
                    if (domainId.equals(String.valueOf(serviceAddress.getDomainId()))
                            && "enable".equals(serviceAddress.getState())) {
                        serviceAddresses.add(serviceAddress);
                    }
                }
            }
            // The addresses are replaced even when the filtered list is empty.
            hiService.setServiceAddresses(serviceAddresses);
            return hiService;
        }
        return hiService;
    }

    @Override
    public HiService queryServiceV2(boolean isNewInterface, HiAccount account, boolean needdDecrypt, String serviceType, String confKey, boolean isEcdh) {
        if (mCoreServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "core server address is null");
            return null;
        }

        if (account == null || TextUtils.isEmpty(serviceType) ||
                TextUtils.isEmpty(confKey)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return null;
        }

        String dhp = "";
        String dhg = "";
        String publicKey = "";
        String privateKey = "";

        // When decryption is not requested, clientId stays empty and ct stays null until the plain
        // token request below.
        String clientId = "";
        String ct = null;
        // Same handshake as in queryProxyedAddress: key pair, first token, negotiation, then a
        // second token bound to the session id.
        if (needdDecrypt) {
            if (isEcdh) {
                if (mDhEncryptBean == null) {
                    publicKey = EncryptionUtil.generateECDHKey(415);
                    mDhEncryptBean = new DHEncryptBean();
                    mDhEncryptBean.setPublicKey(publicKey);
                    mDhEncryptBean.setPrivateKey(privateKey);

                    mDhEncryptBean.setDHP(dhp);
                    mDhEncryptBean.setDHG(dhg);
                }
            } else {
                synchronized (HiCoreServerProtocolDefault.class) {
                    if (mDhEncryptBean == null) {
                        mDhEncryptBean = EncryptionUtil.generateDHKey();
                    }
                }
            }

            if (mDhEncryptBean == null) {
                GLog.d(TAG, "generate DH key failed！");
                HiErrorManager.setLastError("hi.core.server",
                        50335751,
                        "generate DH key failed");
                return null;
            }

            clientId = CLIENT_ID.substring(0, CLIENT_ID.length() - 1);

            //apply token
            ct = requestClientToken(account, false, false, clientId +
                    mDhEncryptBean.getPublicKey() + mDhEncryptBean.getDHP() + mDhEncryptBean.getDHG());
            if (TextUtils.isEmpty(ct)) {
                GLog.d(TAG, "request Token failed！");
                return null;
            }

            //ECDH flag: 1 enabled, 0 disabled
            String ecdhFlag = isEcdh ? "1" : "0";
            HiCoreServiceApiImpl.NegotiationResult negotiationResult =
                    mCoreServiceApi.negotiationKey(ct, mDhEncryptBean.getDHP(), mDhEncryptBean.getDHG(),
                            mDhEncryptBean.getPublicKey(), "AES128/CBC/PKCS5Padding", clientId, ecdhFlag);
            if (negotiationResult == null) {
                GLog.d(TAG, "negotiation key failed！");
                return null;
            }

            //带sID申请CT
            ct = requestClientToken(account, false, false, negotiationResult.getSecuSID());
            if (TextUtils.isEmpty(ct)) {
                GLog.d(TAG, "request Token failed！");
                return null;
            }

            // The session id becomes the client id sent with the service query.
            clientId = negotiationResult.getSecuSID();
            publicKey = negotiationResult.getPublicKey();
        }

        // Runs only when needdDecrypt is false, since the handshake either sets ct or returns.
        if (ct == null) {
            ct = requestClientToken(account, false, false, null);
        }

        //get services
        HiCoreServiceApiImpl.HiServiceV2 hiServiceV2 = null;
        // The new interface receives the route id and its result is returned without filtering;
        // the old interface's result is narrowed by route id below.
        if (isNewInterface) {
            hiServiceV2 = mCoreServiceApi.queryServiceNew(ct, clientId, account.getMultiRouteId(), serviceType, confKey);
        } else {
            hiServiceV2 = mCoreServiceApi.queryServiceV2(ct, clientId, serviceType, confKey);
        }
        if (hiServiceV2 == null) {
            GLog.d(TAG, "query Service failed！");
            return null;
        }

        List<HiServiceConfig> serviceConfigs = hiServiceV2.getServiceConfigs();
        // Decryption runs only when requested and when the service has both configurations and a
        // data key. Failures record an error, but the service is still returned, possibly partly
        // encrypted.
        if (serviceConfigs != null && serviceConfigs.size() != 0 && !TextUtils.isEmpty(hiServiceV2.getSDataKey())) {
            if (needdDecrypt) {
                //得到DHShareKeyBean
                DHShareKeyBean dhShareKeyBean;
                // The shared key comes from the server's public key, combined in DH mode with the
                // local private key, P and G.
                if (isEcdh) {
                    dhShareKeyBean = EncryptionUtil.generateECDHShareKey(publicKey);
                } else {
                    DHEncryptBean dhEncryptBean = new DHEncryptBean();
                    dhEncryptBean.setPublicKey(publicKey);
                    dhEncryptBean.setPrivateKey(mDhEncryptBean.getPrivateKey());
                    dhEncryptBean.setDHP(mDhEncryptBean.getDHP());
                    dhEncryptBean.setDHG(mDhEncryptBean.getDHG());
                    dhShareKeyBean = EncryptionUtil.generateDHShareKey(dhEncryptBean);
                }

                if (dhShareKeyBean == null) {
                    GLog.d(TAG, "generate ShareKey failed！");
                    HiErrorManager.setLastError("hi.core.server",
                            50335751,
                            "generate ShareKey failed");
                } else {

                    String sDataKey = hiServiceV2.getSDataKey();
                    //解密DataKey
                    byte[] ksAfterDH = CustomEncryptionUtil.dhDecryptDataKey(sDataKey, dhShareKeyBean.getShareKey(), dhShareKeyBean.getShareIv());
                    if (ksAfterDH == null) {
                        GLog.d(TAG, "decrypt dataKey failed！");
                        HiErrorManager.setLastError("hi.core.server",
                                50335751,
                                "decrypt dataKey failed");
                    } else {
                        //对所有加密配置项进行解密
                        for (HiServiceConfig serviceConfig : serviceConfigs) {
                            if (!serviceConfig.isEncrypt()) {
                                continue;
                            }

                            // A failure stops the loop, leaving the remaining configurations
                            // encrypted.
                            byte[] decryResult = CustomEncryptionUtil.decryptConfig(serviceConfig.getValue(), ksAfterDH, dhShareKeyBean.getShareIv());
                            if (decryResult == null) {
                                GLog.d(TAG, "decrypt result is null.");
                                break;
                            }

                            String configValue;
                            try {
                                configValue = new String(decryResult);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                break;
                            }
                            serviceConfig.setValue(configValue);
                        }
                    }
                }
            }
        }

        if (isNewInterface) {
            return hiServiceV2;
        } else {
            // A route id of null or "-1" means no filtering.
            String multiRouteId = account.getMultiRouteId();
            if ("-1".equals(multiRouteId) || multiRouteId == null) {
                return hiServiceV2;
            }

            // Unlike queryService, the net domain query here receives a fresh token in place of an
            // SSO address.
            ct = requestClientToken(account, false, false, null);
            List<HiNetDomain> ndList = mCoreServiceApi.queryNetdomains(ct, hiServiceV2.getServiceNodeCode());
            if (ndList == null || ndList.size() == 0) {
                return hiServiceV2;
            }

            // Only the first domain with a matching node code is used; its enabled addresses whose
            // domain id equals the route id replace the service's addresses, even if none match.
            for (HiNetDomain netDomain : ndList) {
                String serviceNodeCode = netDomain.getServiceNodeCode();
                if (TextUtils.isEmpty(serviceNodeCode) || !serviceNodeCode.equals(hiServiceV2.getServiceNodeCode())) {
                    continue;
                }

                List<HiServiceAddress> serviceAddresses = new ArrayList<>();
                if (netDomain.getServiceAddresses() != null) {
                    for (HiServiceAddress serviceAddress : netDomain.getServiceAddresses()) {
                        if (multiRouteId.equals(String.valueOf(serviceAddress.getDomainId()))
                                && "enable".equals(serviceAddress.getState())) {
                            serviceAddresses.add(serviceAddress);
                        }
                    }
                }
                hiServiceV2.setServiceAddresses(serviceAddresses);
                return hiServiceV2;
            }
        }

        return hiServiceV2;
    }

    @Override
    public String requestClientToken(HiAccount account, boolean needPeripheral, boolean isStrictValid,
                                     String clientId) {
        // A missing CAS wrapper returns null, but a null or logged-out account returns an empty
        // string; callers test with TextUtils.isEmpty, which treats both as failure.
        if (mCasServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "cas server address is null");
            return null;
        }
        if (account == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return "";
        }
        if (!account.isLogin()) {
            HiErrorManager.setLastError("hi.core.server",
                    50335746,
                    "now is not login");
            return "";
        }

        String userIndexCode = null;
        // The user index code is sent only when needPeripheral is true, and isStrictValid is sent
        // as 1 or 0.
        if (needPeripheral) {
            userIndexCode = account.getUserIndexCode();
        }
        return mCasServiceApi.applyCT(account.getCTGT(), userIndexCode, isStrictValid ? 1 : 0, clientId);
    }

    @Override
    public String requestClientToken(String ssoAddress, String tgt, String userIndexCode, boolean needPeripheral,
                                     boolean isStrictValid, String clientId) {
        // The wrapper built in the constructor is still required, although the request below goes
        // through a new wrapper.
        if (mCasServiceApi == null) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "cas server address is null");
            return null;
        }
        if (TextUtils.isEmpty(ssoAddress) || TextUtils.isEmpty(tgt)) {
            HiErrorManager.setLastError("hi.core.server",
                    50335745,
                    "param is null");
            return "";
        }

        String index = null;
        // Here the user index code is forwarded only when needPeripheral is false, the reverse of
        // the account overload.
        if (!needPeripheral) {
            index = userIndexCode;
        }

        // A new CAS wrapper pointed at the given SSO address is made for each call and discarded
        // afterwards.
        HiCasServiceApiImpl hiCasServiceApi = new HiCasServiceApiImpl(ssoAddress);
        return hiCasServiceApi.applyCT(tgt, index, isStrictValid ? 1 : 0, clientId);
    }

}
