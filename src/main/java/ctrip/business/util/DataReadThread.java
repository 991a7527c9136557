package ctrip.business.util;

import android.os.Handler;
import android.os.Message;

import ctrip.business.controller.BusinessController;
import ctrip.business.viewmodel.ResponseModel;

/**
 * 等待 token 对应的结果出现: 先回调 callBack, 再把消息(obj = token) 发给 handler, 由 handler 取走结果.
 * setWait(false) 或 setHandler(null) 后不再投递.
 */
public class DataReadThread extends Thread {

    private String token;
    private volatile Handler handler;
    private Message message;
    private DataReadThreadCallBack callBack;
    private volatile boolean wait = true;

    public DataReadThread(String token, Handler handler, Message message, DataReadThreadCallBack callBack) {
        this.token = token;
        this.handler = handler;
        this.message = message;
        this.callBack = callBack;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    @Override
    public void run() {
        try {
            ResponseModel model = null;
            while (wait && model == null) {
                model = BusinessController.getResponseModel(token);
                if (model == null) {
                    Thread.sleep(20);
                }
            }
            if (model == null) {
                return;
            }
            if (callBack != null) {
                callBack.onBusinessFinish(model);
            }
            Handler target = handler;
            if (wait && target != null) {
                // handler 在主线程里按 token 取结果
                BusinessController.putResponseModel(token, model);
                Message msg = message != null ? message : Message.obtain();
                msg.obj = token;
                target.sendMessage(msg);
            }
        } catch (InterruptedException e) {
            // 结束等待
        } finally {
            ThreadPool.getInstance().removeResponseModel(token);
        }
    }
}
