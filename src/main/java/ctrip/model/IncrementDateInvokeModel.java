package ctrip.model;

/**
 * 增量数据更新的一次调用 (控制台数据更新页用).
 */
public class IncrementDateInvokeModel {
}
