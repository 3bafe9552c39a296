/*
 * Shows the same comment rows as RecipeDetailsAdapter, but tapping a reply opens nothing.
 */
package com.selradex.adapter;

import android.content.Context;

/**
 * 回复配方评论界面上方的评论(和它的回复),回复不可点击
 */
public class AnswerRecipeCommentAdapter extends RecipeDetailsAdapter {

    public AnswerRecipeCommentAdapter(Context context) {
        super(context);
        replyable = false;
    }
}
