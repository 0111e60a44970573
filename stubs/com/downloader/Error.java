// Stand-in for PRDownloader's Error (PRDownloader is not served here): a server answer >= 400, or a connection or file
// failure; the app reads none of its details.
package com.downloader;

public class Error {
}
