<?php
// Stand-in for the store page: shows the published version that STORE_VERSION gives
// (or ?v=), in the markup that the app's version check reads, padded as a real page is.
$version = $_GET['v'] ?? (getenv('STORE_VERSION') ?: '1.0.0');
header('Content-Type: text/html; charset=utf-8');
echo '<html><body><div itemprop="softwareVersion">' . htmlspecialchars($version) . '</div>'
    . str_repeat('<p>details</p>', 20) . "</body></html>\n";
