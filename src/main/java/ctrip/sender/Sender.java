package ctrip.sender;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.util.ThreadPool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 所有 Sender 的基类: 先校验参数得到 SenderResultModel, 再把请求交给线程池里的 SenderTask 发送.
 */
public class Sender {
    // token 前缀序号, 保证每次请求的 token 唯一 (key 放在末尾, ThreadPool 按后缀识别)
    private static final AtomicInteger tokenIndex = new AtomicInteger();

    public interface CheckValueInterface {
        /**
         * @param token       本次请求的 token
         * @param errorInfo   校验失败时写入原因
         * @return true 可以发送
         */
        boolean checkValue(String token, StringBuilder errorInfo);
    }

    /**
     * 校验参数并生成结果模型; 校验不通过时 isCanSender 为 false, errorInfo 为原因.
     */
    protected SenderResultModel checkValueAndGetSenderResul(CheckValueInterface checkValueInterface, String key) {
        SenderResultModel resultModel = createSenderResult(key, 1);
        StringBuilder errorInfo = new StringBuilder();
        boolean canSender = checkValueInterface == null || checkValueInterface.checkValue(resultModel.getToken(), errorInfo);
        resultModel.setCanSender(canSender);
        if (!canSender) {
            resultModel.setErrorInfo(errorInfo.toString());
        }
        return resultModel;
    }

    /**
     * @param key        请求名
     * @param senderType 任务类型 (2 主任务, 3 不进线程池缓存, 其它为普通任务)
     */
    public static SenderResultModel createSenderResult(String key, int senderType) {
        SenderResultModel resultModel = new SenderResultModel(tokenIndex.incrementAndGet() + "_" + key, senderType);
        resultModel.setCanSender(true);
        resultModel.setUnSync(true);
        return resultModel;
    }

    /**
     * 异步发送; 各请求按顺序执行, 结果通过 callBack 和 token 对应的 ResponseModel 返回.
     */
    public static void senderService(SenderResultModel resultModel, SenderCallBack callBack, BusinessRequestEntity... requestEntities) {
        if (resultModel == null || !resultModel.isCanSender()) {
            return;
        }
        for (BusinessRequestEntity entity : requestEntities) {
            entity.setToken(resultModel.getToken());
        }
        SenderTask task = new SenderTask(resultModel.getToken(), resultModel.getSenderType(), callBack, requestEntities);
        ThreadPool.getInstance().executeSenderTask(resultModel.getToken(), task, true);
    }
}
