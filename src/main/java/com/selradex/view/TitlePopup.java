/*
 * Drop-down text menu shown beneath an anchor view. Entries added with addAction go into mActions,
 * which directly backs the ArrayAdapter, so they appear once the adapter is notified. A tap first
 * dismisses the popup, then passes the tapped entry's text and position to the listener, if one
 * has been set.
 */
package com.selradex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selradex.R;

import java.util.ArrayList;

/**
 * Small menu that drops down below a title-bar button; a picked entry goes to the listener and
 * closes the menu.
 */
public class TitlePopup extends PopupWindow
{
	private final ArrayList<String> mActions = new ArrayList<String>();
	private final ArrayAdapter<String> mAdapter;
	private OnItemOnClickListener mItemOnClickListener;

	public interface OnItemOnClickListener
	{
		void onItemClick(String action, int position);
	}

	public TitlePopup( Context context )
	{
		// The last argument, true, makes the window focusable, so it receives key input such as
		// Back.
		super( LayoutInflater.from( context ).inflate( R.layout.title_popup, null ),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
		setOutsideTouchable( true );
		// A background lets a touch outside close the menu.
		setBackgroundDrawable( new ColorDrawable( 0 ) );
		ListView list = (ListView) getContentView().findViewById( R.id.title_list );
		mAdapter = new ArrayAdapter<String>( context, android.R.layout.simple_list_item_1, mActions );
		list.setAdapter( mAdapter );
		list.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Runs before the listener check, so the popup closes even when no listener is
				// set.
				dismiss();
				if( mItemOnClickListener != null )
					mItemOnClickListener.onItemClick( mActions.get( position ), position );
			}
		} );
	}

	public void addAction( String action )
	{
		// The adapter reads this same list, so every add must be followed by a notify. Duplicate
		// entries are allowed and show as separate rows.
		mActions.add( action );
		mAdapter.notifyDataSetChanged();
	}

	public void setItemOnClickListener( OnItemOnClickListener listener )
	{
		mItemOnClickListener = listener;
	}

	public void show( View anchor )
	{
		showAsDropDown( anchor );
	}
}
