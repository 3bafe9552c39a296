package com.selradex.view;

/**
 * Callback methods to implements on SwipeListView
 *
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * @param position Position of open item
	 * @param toRight If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 * @param position Position of close item
	 * @param fromRight If open from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when an item is selected
	 * @param position
	 */
	void onClickFrontView(int position);

	/**
	 * Called in choice mode when the user makes a selct
	 * @param position
	 */
	void onClickBackView(int position);

	/**
	 * Called when open animation starts
	 * @param position Position of open item
	 * @param action Current action
	 * @param right If should be opened toward the right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when close animation starts
	 * @param position Position of close item
	 * @param right If open from right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when item is dismissed
	 * @param reverseSortedPositions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when item is moved
	 * @param position
	 * @param x Movement amount
	 */
	void onMove(int position, float x);

	/**
	 * Should return the SwipeMode depending on a position.
	 * It can be used for not showing the SwipeMode on selected items or
	 * whichever would you want.
	 * @param position
	 */
	int onChangeSwipeMode(int position);

	/**
	 * Called when finishes animation and can start the next one.
	 */
	void onListChanged();

	/**
	 * Called when the user selected/unselected items
	 * @param position
	 * @param selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when start ChoiceMode
	 */
	void onChoiceStarted();

	/**
	 * Called when end ChoiceMode
	 */
	void onChoiceEnded();

	/**
	 * Called when first list item change
	 */
	void onFirstListItem();
	
	/**
	 * Called when last list itemz change
	 */
	void onLastListItem();
	
}
