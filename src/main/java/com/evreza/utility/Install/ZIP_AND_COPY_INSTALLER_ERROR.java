/*
 * Three outcome values: no error, a failed unzip, or a failed file copy.
 */
package com.evreza.utility.Install;

public enum ZIP_AND_COPY_INSTALLER_ERROR {
	NON,
	ERROR_UNZIP,
	ERROR_COPY_FILE
}
