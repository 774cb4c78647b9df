/*
 * Declares event dispatch by type and data codes, plus an instance accessor.
 */
package com.evreza.prinsnap.common;

public interface IDrawerPresenter {
	void dispatchEvent(int typeCode, int dataCode);

	IDrawerPresenter getInstance();
}
