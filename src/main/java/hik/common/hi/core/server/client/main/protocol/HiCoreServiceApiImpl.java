/*
 * Wraps HiCoreServiceApi in blocking calls that turn the server's JSON envelopes into the client's
 * entity objects. Every public method follows the same path: it returns null if no Retrofit proxy
 * was built, runs the Call on the current thread and unwraps the body through the base class. When
 * the data field is missing, it records the server code and message with
 * HiErrorManager.setLastError and returns null. Most methods pass an IOException to
 * dealWithConnectFailedEvent, while two only print it. Security headers travel outside the body:
 * negotiation returns the SecuSID header, and the service lookups attach the SecuDK header to
 * HiServiceV2 results.
 */
package hik.common.hi.core.server.client.main.protocol;

import retrofit2.Call;
import retrofit2.Response;

import com.altelor.GLog;

import hik.common.hi.core.server.client.main.entity.HiNetDomain;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.hi.core.server.client.main.entity.HiRoute;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;
import hik.common.hi.core.server.client.main.entity.HiServiceList;
import hik.common.hi.core.server.client.main.entity.HiServiceMenu;
import hik.common.hi.core.server.client.main.entity.HiServiceNode;
import hik.common.hi.core.server.client.main.entity.HiServiceParam;
import hik.common.hi.core.server.client.main.entity.request.NegotiationRequest;
import hik.common.hi.core.server.client.main.entity.request.QueryServiceNewRequest;
import hik.common.hi.core.server.client.main.entity.response.NegotiationResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryMenuResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryNetDomainsResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryProductsResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryRoutesInfoResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryServiceNewResponse;
import hik.common.hi.core.server.client.main.entity.response.QueryServiceResponse;
import hik.common.hi.core.server.client.main.utils.RetrofitUtils;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The only instance state is the Retrofit proxy, built once in the constructor. Every method call
 * blocks the calling thread until the server answers.
 */
public class HiCoreServiceApiImpl extends HiBaseApiImpl {
    /**
     * Log tag shared by every GLog call in this class.
     */
    private static final String TAG = "HiLoginApiImplDefault";
    /**
     * Stays null when RetrofitUtils.getRetrofit gives null for the base URL. Each public method
     * checks it first and gives up with null.
     */
    private HiCoreServiceApi mApi;
    /**
     * Response header that negotiationKey reads to get the session id it hands back to the caller.
     */
    private static final String SECU_SID_HEAEDER = "SecuSID";
    /**
     * Response header that the service lookups read and store as the data key on each HiServiceV2.
     */
    private static final String SECU_DK_HEADER = "SecuDK";

    public HiCoreServiceApiImpl(String baseUrl) {
        // getRetrofit is called twice, once to test the result and once to create the proxy. If it
        // returns null, mApi stays unset and every method on this instance returns null.
        if (RetrofitUtils.getRetrofit(baseUrl) != null) {
            this.mApi = RetrofitUtils.getRetrofit(baseUrl).create(HiCoreServiceApi.class);
        }
    }

    /**
     * Sends the client's key exchange parameters (public key, p, g, AES support list, curve type
     * and the current SecuSID). It returns the server's public key, AES parameter and expiry
     * together with the SecuSID taken from the response header. It returns null when the proxy is
     * missing, the body is absent, data is null (after the error is recorded) or the connection
     * fails.
     */
    public NegotiationResult negotiationKey(String token, String client_p, String client_g,
            String ClientPublicKey, String aesSupports, String secuSID, String curveType) {
        NegotiationRequest negotiationRequest = new NegotiationRequest();
        negotiationRequest.setPublicKey(ClientPublicKey);
        negotiationRequest.setP(client_p);
        negotiationRequest.setG(client_g);
        negotiationRequest.setAESSupports(aesSupports);
        negotiationRequest.setSecuSID(secuSID);
        negotiationRequest.setCurveType(curveType);

        if (mApi == null) {
            return null;
        }
        Call<NegotiationResponse> call = mApi.negotiationKey(token, negotiationRequest);
        try {
            // The whole Response is kept, not just the body, because the SecuSID header is read
            // from it after the body checks.
            Response<NegotiationResponse> response = call.execute();
            NegotiationResponse body = getResponseBody(response);
            if (body == null) {
                GLog.d(TAG, "query service failed！");
                return null;
            }
            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                // The secuSID argument is reused as a local here. The value sent in the request is
                // replaced by the response header, or by null if that header is absent, so the
                // caller must take the session id from the result.
                if (response.headers() != null) {
                    secuSID = response.headers().get(SECU_SID_HEAEDER);
                } else {
                    secuSID = null;
                }
                GLog.d(TAG, "negotiationKey success ");
                NegotiationResult negotiationResult = new NegotiationResult();

                negotiationResult.setPublicKey(body.data.mPublicKey);
                negotiationResult.setAESParam(body.data.mAESParam);
                negotiationResult.setExpireTime(body.data.mExpireTime);
                negotiationResult.setSecuSID(secuSID);

                return negotiationResult;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        }

        return null;
    }

    /**
     * Returns the route list exactly as deserialized, without copying. It returns null when the
     * proxy, body or data is missing. An IOException here is only printed, so no connect-failure
     * handling runs.
     */
    public List<HiRoute> queryRoutesInfo(String token) {
        if (mApi == null) {
            return null;
        }
        Call<QueryRoutesInfoResponse> call = mApi.queryRoutesInfo(token);
        try {
            QueryRoutesInfoResponse body = getResponseBody(call.execute());
            if (body == null) {
                GLog.e(TAG, "queryRoutesInfo :: query service failed！");
                return null;
            }

            if (body.data == null) {
                GLog.e(TAG, "queryRoutesInfo :: body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                return body.data.list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for the network domains of the given service node codes, which are passed through as
     * one query string value. Each domain is rebuilt with only its service node code and a fresh
     * copy of its address list.
     */
    public List<HiNetDomain> queryNetdomains(String token, String serviceNodeCodes) {
        if (mApi == null) {
            return null;
        }
        Call<QueryNetDomainsResponse> call = mApi.queryNetdomains(token, serviceNodeCodes);
        try {
            QueryNetDomainsResponse body = getResponseBody(call.execute());
            if (body == null) {
                GLog.d(TAG, "query service failed！");
                return null;
            }

            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                GLog.d(TAG, "query netdomains success " + body.data.toString());
                // An absent list gives an empty result rather than null, so null means the request
                // itself failed. Fields other than the node code and the addresses are not carried
                // into the new objects.
                List<HiNetDomain> netDomainList = new ArrayList<>();
                if (body.data.list != null) {
                    for (HiNetDomain netDomain : body.data.list) {
                        HiNetDomain newNetDomain = new HiNetDomain();
                        List<HiServiceAddress> newServiceAddressList = new ArrayList<>();
                        if (netDomain.getServiceAddresses() != null) {
                            newServiceAddressList.addAll(netDomain.getServiceAddresses());
                        }
                        newNetDomain.setServiceAddresses(newServiceAddressList);
                        newNetDomain.setServiceNodeCode(netDomain.getServiceNodeCode());
                        netDomainList.add(newNetDomain);
                    }
                }
                return netDomainList;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        }
        return null;
    }

    /**
     * Looks up one service by component id and service type through the v1 path and maps the reply
     * into a HiService.
     */
    public HiService queryService(String token, String componentId, String serviceType) {
        if (mApi == null) {
            return null;
        }
        Call<QueryServiceResponse> call = mApi.queryService(token, componentId, serviceType);
        try {
            QueryServiceResponse body = getResponseBody(call.execute());
            if (body == null) {
                GLog.d(TAG, "query service failed！");
                return null;
            }

            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                GLog.d(TAG, "query service success " + body.data.address);
                HiService hiService = new HiService();
                hiService.setServiceNodeCode(body.data.serviceNodeCode);
                hiService.setComponentId(body.data.componentId);
                hiService.setComponentVersion(body.data.componentVersion);
                hiService.setServiceType(body.data.serviceType);
                // Configs are copied only when the address list is present. A reply with configs
                // but no address yields a HiService with neither one set.
                if (body.data.address != null) {
                    List<HiServiceAddress> addressList = new ArrayList<>();
                    addressList.addAll(body.data.address);
                    hiService.setServiceAddresses(addressList);
                    if (body.data.configs != null) {
                        ArrayList<HiServiceConfig> configlist = new ArrayList<>();
                        configlist.addAll(body.data.configs);
                        hiService.setServiceConfigs(configlist);
                    }
                }

                return hiService;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as queryService, but through the v2 path with a SecuSID header. It returns a
     * HiServiceV2 that also carries the SecuDK response header.
     */
    public HiServiceV2 queryServiceV2(String token, String secuSID, String componentId,
            String serviceType) {
        if (mApi == null) {
            return null;
        }
        Call<QueryServiceResponse> call = mApi.queryServiceV2(token, secuSID, componentId,
                serviceType);
        try {
            Response<QueryServiceResponse> apiCall = call.execute();
            QueryServiceResponse body = getResponseBody(apiCall);
            if (body == null) {
                GLog.d(TAG, "query service failed！");
                return null;
            }

            // The header is read before the data check but used only when data is present. It
            // stays null if the header is missing.
            String sDataKey = null;
            if (apiCall.headers() != null) {
                sDataKey = apiCall.headers().get(SECU_DK_HEADER);
            }

            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                GLog.d(TAG, "query service success " + body.data.address);
                HiServiceV2 hiService = new HiServiceV2();
                hiService.setSDataKey(sDataKey);
                hiService.setServiceNodeCode(body.data.serviceNodeCode);
                hiService.setComponentId(body.data.componentId);
                hiService.setComponentVersion(body.data.componentVersion);
                hiService.setServiceType(body.data.serviceType);
                if (body.data.address != null) {
                    List<HiServiceAddress> addressList = new ArrayList<>();
                    addressList.addAll(body.data.address);
                    hiService.setServiceAddresses(addressList);
                    if (body.data.configs != null) {
                        ArrayList<HiServiceConfig> configlist = new ArrayList<>();
                        configlist.addAll(body.data.configs);
                        hiService.setServiceConfigs(configlist);
                    }
                }
                return hiService;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Single-service lookup through the batch proxyed/address endpoint. It sends one triple with
     * an empty service node code and maps only the first service, and that service's first node,
     * from the reply.
     */
    public HiServiceV2 queryServiceNew(String token, String secuSID, String domainId,
            String componentId, String serviceType) {
        // Unlike the v1 and v2 lookups, a missing proxy here also records a last error before null
        // is returned.
        if (mApi == null) {
            HiErrorManager.setLastError("hi.core.server", 50335745,
                    "queryService v1.3.0 mApi is null");
            return null;
        }
        List<HiServiceParam> serviceParams = new ArrayList<>();
        HiServiceParam serviceNode = new HiServiceParam();
        serviceNode.setComponentId(componentId);
        serviceNode.setServiceType(serviceType);
        // An empty node code is sent for this single triple; queryProxyedAddress is the variant
        // that sends explicit codes.
        serviceNode.setServiceNodeCode("");
        serviceParams.add(serviceNode);
        QueryServiceNewRequest serviceNewRequest = new QueryServiceNewRequest();
        serviceNewRequest.setDomainId(domainId);
        serviceNewRequest.setServices(serviceParams);
        Call<QueryServiceNewResponse> call = mApi.queryServiceNew(token, secuSID, serviceNewRequest);
        try {
            String sDataKey = null;
            Response<QueryServiceNewResponse> apiCall = call.execute();

            QueryServiceNewResponse body = getResponseBody(apiCall);
            if (body == null) {
                GLog.d(TAG, "query v1.3.0 service failed！");
                return null;
            }

            if (body.data == null) {
                GLog.d(TAG, "v1.3.0 body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                if (apiCall.headers() != null) {
                    sDataKey = apiCall.headers().get(SECU_DK_HEADER);
                }
                GLog.d(TAG,
                        "v1.3.0 query service success list size = "
                        + (body.data.list == null ? 0 : body.data.list.size()));
                HiServiceV2 hiService = new HiServiceV2();
                hiService.setSDataKey(sDataKey);
                // With an absent or empty list, the result carries only the data key, and its
                // config and address lists are never set.
                if (body.data.list != null && body.data.list.size() > 0) {
                    HiServiceList serviceList = body.data.list.get(0);
                    List<HiServiceAddress> addressList = new ArrayList<>();
                    ArrayList<HiServiceConfig> configlist = new ArrayList<>();
                    // A null first entry makes the method return early, again with only the data
                    // key set.
                    if (serviceList != null) {
                        hiService.setComponentId(serviceList.getComponentId());
                        hiService.setComponentVersion(serviceList.getComponentVersion());
                        hiService.setServiceType(serviceList.getServiceType());
                    } else {
                        return hiService;
                    }
                    List<HiServiceNode> serviceNodeList = serviceList.getServiceNodes();
                    if (serviceNodeList != null && serviceNodeList.size() > 0) {
                        HiServiceNode node = serviceNodeList.get(0);
                        if (node != null) {
                            hiService.setServiceNodeCode(node.getServiceNodeCode());
                            // The node's own address list is stored, not a copy, so it is null if
                            // the node has none. If the first node itself is null, the empty list
                            // created above is kept. Configs always go into the fresh list.
                            addressList = node.getServiceNodeAddress();
                        }
                        if (node != null && node.getConfigs() != null) {
                            configlist.addAll(node.getConfigs());
                        }
                    }
                    hiService.setServiceConfigs(configlist);
                    hiService.setServiceAddresses(addressList);
                }
                return hiService;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Batch form of queryServiceNew. It takes comma-separated component ids, service types and
     * node codes and pairs them by position into one request. It returns a HiServiceV2 for every
     * non-null node of every non-null service in the reply.
     */
    public List<HiServiceV2> queryProxyedAddress(String token, String secuSID, String domainId,
            String componentIds, String serviceTypes, String serviceNodeCodes) {
        if (mApi == null) {
            HiErrorManager.setLastError("hi.core.server", 50335745,
                    "queryService v1.3.0 mApi is null");
            return null;
        }
        // A null input becomes an empty string, which splits into one empty field. So three null
        // inputs send a single triple of empty values.
        String strCompId = componentIds == null ? "" : componentIds;
        String strSvrType = serviceTypes == null ? "" : serviceTypes;
        String strNodeCodes = serviceNodeCodes == null ? "" : serviceNodeCodes;

        // Padding every comma with spaces keeps trailing empty fields that String.split would
        // otherwise drop. For example, 'a,b,' splits into two tokens, but 'a , b , ' splits into
        // three ('a ', ' b ', ' '), which trim later turns into 'a', 'b' and ''.
        strCompId = strCompId.replace(",", " , ");
        strSvrType = strSvrType.replace(",", " , ");
        strNodeCodes = strNodeCodes.replace(",", " , ");

        String[] componentIdsArray = strCompId.split(",");
        String[] serviceTypesArray = strSvrType.split(",");
        String[] serviceNodeCodesArray = strNodeCodes.split(",");

        // The three lists are paired by index, so their counts must match. For example, ids 'a,b'
        // with type 'x' give 2 against 1, so an error is recorded and null is returned before any
        // request is sent.
        if (componentIdsArray.length != serviceTypesArray.length
                || componentIdsArray.length != serviceNodeCodesArray.length) {
            HiErrorManager.setLastError("hi.core.server", 50335745,
                    "queryProxyedAddress componentId and serviceType and serviceNodeCode must have same length.");
            return null;
        }
        List<HiServiceParam> serviceParams = new ArrayList<>();
        for (int i = 0; i < componentIdsArray.length; i++) {
            HiServiceParam serviceNode = new HiServiceParam();
            serviceNode.setComponentId(componentIdsArray[i].trim());
            serviceNode.setServiceType(serviceTypesArray[i].trim());
            serviceNode.setServiceNodeCode(serviceNodeCodesArray[i].trim());
            serviceParams.add(serviceNode);
        }

        QueryServiceNewRequest serviceNewRequest = new QueryServiceNewRequest();
        serviceNewRequest.setDomainId(domainId);
        serviceNewRequest.setServices(serviceParams);
        Call<QueryServiceNewResponse> call = mApi.queryServiceNew(token, secuSID, serviceNewRequest);
        try {
            String sDataKey = null;
            Response<QueryServiceNewResponse> apiCall = call.execute();

            QueryServiceNewResponse body = getResponseBody(apiCall);
            if (body == null) {
                GLog.d(TAG, "query v1.3.0 service failed！");
                return null;
            }

            if (body.data == null) {
                GLog.d(TAG, "v1.3.0 body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                if (apiCall.headers() != null) {
                    sDataKey = apiCall.headers().get(SECU_DK_HEADER);
                }
                List<HiServiceV2> hiServiceList = new ArrayList<>();
                // A reply with no services gives an empty list rather than null, so null still
                // means failure.
                if (body.data.list == null || body.data.list.size() <= 0) {
                    return hiServiceList;
                }
                // Null services, services with no nodes and null nodes are skipped. Each remaining
                // node becomes its own HiServiceV2 with the service's component fields, that
                // node's code and copies of its addresses and configs. All of these results share
                // the one data key.
                for (HiServiceList serviceList : body.data.list) {
                    if (serviceList == null) {
                        continue;
                    }
                    List<HiServiceNode> serviceNodeList = serviceList.getServiceNodes();
                    if (serviceNodeList == null || serviceNodeList.size() <= 0) {
                        continue;
                    }
                    for (HiServiceNode node : serviceNodeList) {
                        if (node == null) {
                            continue;
                        }
                        HiServiceV2 hiService = new HiServiceV2();
                        List<HiServiceAddress> addressList = new ArrayList<>();
                        ArrayList<HiServiceConfig> configlist = new ArrayList<>();

                        hiService.setSDataKey(sDataKey);
                        hiService.setComponentId(serviceList.getComponentId());
                        hiService.setComponentVersion(serviceList.getComponentVersion());
                        hiService.setServiceType(serviceList.getServiceType());

                        hiService.setServiceNodeCode(node.getServiceNodeCode());

                        if (node.getServiceNodeAddress() != null) {
                            addressList = new ArrayList<>(node.getServiceNodeAddress());
                        }
                        if (node.getConfigs() != null) {
                            configlist = new ArrayList<>(node.getConfigs());
                        }
                        hiService.setServiceConfigs(configlist);
                        hiService.setServiceAddresses(addressList);

                        hiServiceList.add(hiService);
                    }
                }
                return hiServiceList;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the product list as deserialized, without copying. An IOException here is only
     * printed.
     */
    public List<HiProductInfo> queryProducts(String token) {

        if (mApi == null) {
            return null;
        }

        Call<QueryProductsResponse> call = mApi.queryProducts(token);
        try {
            QueryProductsResponse body = getResponseBody(call.execute());
            if (body == null) {
                GLog.d(TAG, "query service failed！");
                return null;
            }

            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                return body.data.list;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the menus for the given type, component id and language and returns them in a new
     * list. An absent list gives an empty list.
     */
    public List<HiServiceMenu> queryMenu(String token, int type, String componentId,
            String language) {
        if (mApi == null) {
            return null;
        }
        Call<QueryMenuResponse> call = mApi.queryMenu(token, type, componentId, language);
        try {
            QueryMenuResponse body = getResponseBody(call.execute());
            if (body == null) {
                GLog.d(TAG, "query menu failed！");
                return null;
            }

            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
            } else {
                // The total is only logged; the size of the returned list is not checked against
                // it.
                GLog.d(TAG, "query menu success " + body.data.total);
                List<HiServiceMenu> list = new ArrayList<>();
                if (body.data.list != null) {
                    for (HiServiceMenu menu : body.data.list) {
                        list.add(menu);
                    }
                }
                return list;
            }
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
        }
        return null;
    }

    /**
     * Plain holder for the result of negotiationKey. As an inner, non-static class, each instance
     * keeps a reference to the enclosing HiCoreServiceApiImpl.
     */
    class NegotiationResult {
        private String mPublicKey;
        private String mAESParam;
        private long mExpireTime;
        private String mSecuSID;

        public String getPublicKey() {
            return mPublicKey;
        }

        public String getAESParam() {
            return mAESParam;
        }

        public long getExpireTime() {
            return mExpireTime;
        }

        public String getSecuSID() {
            return mSecuSID;
        }

        public void setPublicKey(String mPublicKey) {
            this.mPublicKey = mPublicKey;
        }

        public void setAESParam(String mAESParam) {
            this.mAESParam = mAESParam;
        }

        public void setExpireTime(long mExpireTime) {
            this.mExpireTime = mExpireTime;
        }

        public void setSecuSID(String mSecuSID) {
            this.mSecuSID = mSecuSID;
        }
    }

    /**
     * HiService extended with the SecuDK data key, which is null when the response carried no such
     * header.
     */
    class HiServiceV2 extends HiService {
        private String mSDataKey = null;

        public String getSDataKey() {
            return mSDataKey;
        }

        public void setSDataKey(String mSDataKey) {
            this.mSDataKey = mSDataKey;
        }
    }
}
