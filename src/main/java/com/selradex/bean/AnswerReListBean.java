package com.selradex.bean;

import com.selradex.view.RecipeAnswerItemBean;

/**
 * 问题回答的二级回复, 字段与种植技术详情回复 RecipeAnswerItemBean 相同
 */
public class AnswerReListBean extends RecipeAnswerItemBean {
	/**
	 * Declares its own id, separate from its parent class.
	 */
	private static final long serialVersionUID = 1L;

	public AnswerReListBean() {
		super();
	}
}
