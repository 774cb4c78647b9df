package com.evreza.web.download;

/**
 * Failures of a web download, in the order a download meets them: bad URL or path, opening the
 * connection, connecting, getting the file from the server, saving it, anything else.
 */
public enum WEB_DOWNLOAD_ERROR
{
	ERROR_PATH,
	ERROR_OPEN_CONNECTION,
	ERROR_SOCKET_CONNECTTION,
	ERROR_GET_FILE,
	ERROR_SAVE_FILE,
	ERROR_UNKNOWN
}
