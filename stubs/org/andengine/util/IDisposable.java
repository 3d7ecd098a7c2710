// Stand-in for AndEngine (GLES2) IDisposable: something that can be disposed of.
package org.andengine.util;

public interface IDisposable {
	void dispose() throws AlreadyDisposedException;

	boolean isDisposed();

	class AlreadyDisposedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
