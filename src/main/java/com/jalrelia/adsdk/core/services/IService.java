package com.jalrelia.adsdk.core.services;

/**
 * Base of the services the SDK hands out through Services.
 */
public interface IService {
}
