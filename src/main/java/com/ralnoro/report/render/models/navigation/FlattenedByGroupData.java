package com.ralnoro.report.render.models.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The by-groups of a section flattened to rows: for each by-group item one row of page locators, one per
 * value, and the current locator of each row.
 */
public class FlattenedByGroupData {
	/** The rows in level order. */
	private final List _rows = new ArrayList();

	/**
	 * Adds the row of a by-group item; its first locator is the current one.
	 *
	 * @param baseItemId the id of the by-group's base data item.
	 * @param label the label of the by-group's base data item.
	 * @param pageLocators one locator per by-group value.
	 */
	public void addRow(String baseItemId, String label, SimplePageLocator[] pageLocators) {
		_rows.add(new Row(baseItemId, label, pageLocators));
	}

	/**
	 * The row is found by the base item's id, else by its label: an optimized item's id may differ
	 * while its label does not.
	 *
	 * @return the row's locators, or null when there is no such row.
	 */
	public SimplePageLocator[] getPageLocators(String baseItemId, String label) {
		Row labelRow = null;
		for (int i = 0; i < _rows.size(); i++) {
			Row row = (Row)_rows.get(i);
			if (row._baseItemId.equals(baseItemId)) {
				return row._pageLocators;
			}
			if (labelRow == null && row._label.equals(label)) {
				labelRow = row;
			}
		}
		return labelRow == null ? null : labelRow._pageLocators;
	}

	/**
	 * Makes the locator the current one of the row that holds it.
	 */
	public void setPageLocator(SimplePageLocator pageLocator) {
		for (int i = 0; i < _rows.size(); i++) {
			Row row = (Row)_rows.get(i);
			for (int j = 0; j < row._pageLocators.length; j++) {
				if (row._pageLocators[j] == pageLocator) {
					row._current = pageLocator;
					return;
				}
			}
		}
	}

	/** @return the locators of every row. */
	public SimplePageLocator[][] getFlattenedByGroupPageLocators() {
		SimplePageLocator[][] locators = new SimplePageLocator[_rows.size()][];
		for (int i = 0; i < locators.length; i++) {
			locators[i] = ((Row)_rows.get(i))._pageLocators;
		}
		return locators;
	}

	/** @return the current locator of each row. */
	public SimplePageLocator[] getCurrentFlattenedByGroupPageLocators() {
		SimplePageLocator[] current = new SimplePageLocator[_rows.size()];
		for (int i = 0; i < current.length; i++) {
			current[i] = ((Row)_rows.get(i))._current;
		}
		return current;
	}

	/**
	 * Sets the current locator of each row, in row order.
	 */
	public void setCurrentFlattenedByGroupPageLocators(SimplePageLocator[] currentPageLocators) {
		for (int i = 0; i < currentPageLocators.length; i++) {
			((Row)_rows.get(i))._current = currentPageLocators[i];
		}
	}

	/** One by-group item's row. */
	private static class Row {
		private final String _baseItemId;
		private final String _label;
		private final SimplePageLocator[] _pageLocators;
		private SimplePageLocator _current;

		private Row(String baseItemId, String label, SimplePageLocator[] pageLocators) {
			_baseItemId = baseItemId;
			_label = label;
			_pageLocators = pageLocators;
			_current = pageLocators.length > 0 ? pageLocators[0] : null;
		}
	}
}
