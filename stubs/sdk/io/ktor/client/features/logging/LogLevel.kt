// Stand-in for the ktor 1.x client logging level that the Algolia 1.x client takes; ClientSearch
// logs each request to logcat unless the level is NONE.
package io.ktor.client.features.logging

enum class LogLevel { ALL, HEADERS, BODY, INFO, NONE }
