package com.cyvotia.app120673.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkipFullyInputStream extends FilterInputStream {
	public SkipFullyInputStream(final InputStream in) {
		super(in);
	}

	// Keeps skipping until n bytes are skipped or the underlying stream stops advancing.
	@Override
	public final long skip(long n) throws IOException {
		long skipped = 0;
		long res;

		while(skipped < n) {
			res = in.skip(n - skipped);
			if(res == 0) break;

			skipped += res;
		}

		return skipped;
	}
}
