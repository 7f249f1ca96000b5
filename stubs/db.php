<?php
// Shared by the stand-ins: the connection to the MariaDB database that stubs/start prepares.
// Answers are gzip-compressed where the request accepts it, as a web server does.
ob_start('ob_gzhandler');
mysqli_report(MYSQLI_REPORT_OFF);
$db = new mysqli('localhost', 'heybro', 'heybro', 'heybro');
$db->set_charset('utf8mb4');
$in = json_decode(file_get_contents('php://input'), true) ?: [];
header('Content-Type: application/json; charset=utf-8');
