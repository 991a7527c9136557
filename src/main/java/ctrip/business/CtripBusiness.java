/*
 * Routes a business request. If its token is already marked canceled, it fails at once. Payment
 * service codes go straight to the network executor, with a response class found from the request
 * class name. Other codes go to the module bus: codes starting with "90" use the system route and
 * all others use the other route. The bus result must be a BusinessResponseEntity, and a response
 * in the cancel state becomes the same code-1 exception as an early cancel.
 */
package ctrip.business;

import ctrip.business.bus.Bus;
import ctrip.business.comm.Executors;
import ctrip.business.comm.NetworkConfig;
import ctrip.business.util.CtripException;
import ctrip.foundation.FoundationContextHolder;

/**
 * 业务请求入口: 按服务号交给 common 总线上的路由(BusinessSystem 90xxxxxx, BusinessOther 其余),
 * 支付服务按请求类名找到响应类直接发送.
 */
public class CtripBusiness {

    private static CtripBusiness instance;

    /**
     * Created lazily under the class lock, so concurrent first calls get one shared instance.
     */
    public static synchronized CtripBusiness getInstance() {
        if (instance == null) {
            instance = new CtripBusiness();
        }
        return instance;
    }

    public BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) throws CtripException {
        if (ThreadStateManager.isThreadStateCancel(requestEntity.getToken())) {
            // Code 1 marks cancellation; code 0 below marks a routing or class lookup failure.
            throw new CtripException(1, "canceled");
        }
        String serviceCode = requestEntity.getRequestBean().getRealServiceCode();
        Object result;
        if (NetworkConfig.isPaymentServices(serviceCode)) {
            String requestClassName = requestEntity.getRequestBean().getClass().getName();
            try {
                // String.replace rewrites every "Request" in the fully qualified name, e.g.
                // a.b.FooRequest becomes a.b.FooResponse.
                result = sendServer(requestEntity, Class.forName(requestClassName.replace("Request", "Response")));
            } catch (ClassNotFoundException e) {
                throw new CtripException(0, "no response class for " + requestClassName);
            }
        } else if (serviceCode.startsWith("90")) {
            result = Bus.callData(FoundationContextHolder.context, "common/systemExecCommand", requestEntity);
        } else {
            result = Bus.callData(FoundationContextHolder.context, "common/otherExecCommand", requestEntity);
        }
        // A null from Bus, when no module is registered for "common", also ends here.
        if (!(result instanceof BusinessResponseEntity)) {
            throw new CtripException(0, "no router for " + serviceCode);
        }
        BusinessResponseEntity responseEntity = (BusinessResponseEntity) result;
        if (BusinessResponseEntity.RESPONSE_CANCEL.equals(responseEntity.getResponseState())) {
            throw new CtripException(1, "canceled");
        }
        return responseEntity;
    }

    public static BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity, Class<?> responseClass) {
        return Executors.doService(requestEntity, responseClass);
    }
}
