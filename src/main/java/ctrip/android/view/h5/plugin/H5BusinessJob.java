package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * - 业务处理接口类。 <br/>
 * - 根据业务码businessCode处理不同业务，需要开发者自行处理相应业务。
 */
public abstract class H5BusinessJob {

    /**
     * Implementations report each job's outcome here and pass back the business code they were
     * given.
     */
    public interface BusinessResultListener {

        public void businessResult(eBusinessResultCode resultCode, JSONObject resultJson, String businessCode);
    }

    public enum eBusinessResultCode {
        BusinessResultCode_Sucess, BusinessResultCode_Faild, BusinessResultCode_BusinessCode_Not_Exist
    }

    /**
     * - 根据业务码businessCode处理不同业务，需要开发者自行处理相应业务。 <br/>
     * - 需要回调业务处理结果，需要用H5BusinessJob.BusinessResultListener回调。
     * 
     * @param businessCode 业务码
     * @param h5Fragment 页面控制器
     * @param paramJson 业务参数
     * @param listener 回调业务处理结果
     */
    public abstract void doBusinessJob(String businessCode, H5Fragment h5Fragment, JSONObject paramJson,
            BusinessResultListener listener);
}
