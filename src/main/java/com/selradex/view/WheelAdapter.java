package com.selradex.view;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter
{

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. If returns -1 then wheel uses
	 * width which is determined from the wheel content.
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();

	/**
	 * Wheel id
	 * 
	 * @param whichChild
	 * @return the id of the given item
	 */
	public String getCurrentId( int whichChild );

}
