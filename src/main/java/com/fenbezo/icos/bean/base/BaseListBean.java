/*
 * Holds one page of items plus a next-page cursor, and reports itself empty when the list is null
 * or has no items.
 */
package com.fenbezo.icos.bean.base;

import java.util.ArrayList;

public class BaseListBean<I> extends BaseBean implements
		Response.IResponseDataIsEmpty {

	public ArrayList<I> list;

	public String nextCursor;

	public ArrayList<I> getList() {
		return list;
	}
	
	@Override
	public boolean isEmpty() {
		return (getList() == null || getList().size() == 0);
	}
}
