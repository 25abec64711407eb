package com.jalrelia.sdk.datamgr.report;

/**
 * What a report URL's macros are filled from (a ClickUrl: touch points, size, location).
 */
public interface ReportParams {
}
