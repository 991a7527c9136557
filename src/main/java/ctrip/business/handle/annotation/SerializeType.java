package ctrip.business.handle.annotation;

/**
 * 字段在报文里的写法(见 Serialize)
 */
public enum SerializeType {
    /** 定长: 数字右对齐补 0, 文本左对齐补空格 */
    Default,
    /** 变长文本: 4 位长度 + 内容 */
    Dynamic,
    /** 变长文本: 10 位长度 + 内容 */
    Dynamic10,
    /** 4 字节整数(大端) */
    Int4,
    /** 列表: 4 位个数 + 各项 */
    List,
    /** 可空对象: 1 位标记(1 有, 0 无) + 对象字段 */
    NullableClass,
    /** 枚举(IEnum): 其 getValue() 按定长整数写 */
    Enum,
    /** 价格(PriceType): priceValue 按定长整数写 */
    Price
}
