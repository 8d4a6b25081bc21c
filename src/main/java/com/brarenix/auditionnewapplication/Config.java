/*
 * Base URLs: hostname prefixes the API scripts, while servername prefixes images and audio files.
 */
package com.brarenix.auditionnewapplication;

public class Config {
    public static String hostname = "http://audition-server.example/audition/app_api/";
    public static String servername = "http://audition-server.example/audition/";
}
