package com.syneno.p2p;

/**
 * Prefix of the captured photos' and videos' file names.
 */
public final class StringIds {
    public static final int storagePrefix = R.string.p2p_storage_prefix;
}
