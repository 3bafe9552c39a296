package com.selradex.bean;

/**
 * 收藏的技术文章: the same fields as a technology list item (id = 文章id).
 */
public class CollectTechBean extends XjszpBean {
}
