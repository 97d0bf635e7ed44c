/*
 * Collects the extension items of a position report as an ordered list, each item holding an id, a
 * length and a value.
 */
package net.dorlevik.driverlanzou.socket.bean;

import java.util.ArrayList;
import java.util.List;

public class U0200Ext {

	/**
	 * A non-static inner class, so each item is created from an existing U0200Ext, as ext.new
	 * ExtItem(); a new item has id 0xF0, length 1 and a null value.
	 */
	public class ExtItem {
		private Integer itemId = 0XF0;
		private Integer itemLen = 0x01;
		private Object itemValue;
		
		public Integer getItemId() {
			return itemId;
		}
		public void setItemId(Integer itemId) {
			this.itemId = itemId;
		}
		public Integer getItemLen() {
			return itemLen;
		}
		public void setItemLen(Integer itemLen) {
			this.itemLen = itemLen;
		}
		public Object getItemValue() {
			return itemValue;
		}
		public void setItemValue(Object itemValue) {
			this.itemValue = itemValue;
		}
		
		
	}
	private List<ExtItem> items = new ArrayList<ExtItem>();

	/**
	 * Returns the live list, so items can be added through it; setItems replaces the list and
	 * accepts null.
	 */
	public List<ExtItem> getItems() {
		return items;
	}

	public void setItems(List<ExtItem> items) {
		this.items = items;
	}
	
	
}
