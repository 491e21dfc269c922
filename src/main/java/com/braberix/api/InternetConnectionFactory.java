package com.braberix.api;

/**
 * Opens the host (bureau) connections the card reader asks for.
 */
interface InternetConnectionFactory {
    InternetConnection getInternetConnection(Device device);
}
