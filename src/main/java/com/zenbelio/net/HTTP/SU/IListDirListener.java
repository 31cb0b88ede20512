package com.zenbelio.net.HTTP.SU;

/**
 * Registered on a CSUConnection and copied into each CListing it parses.
 */
public interface IListDirListener
{
} // IListDirListener
