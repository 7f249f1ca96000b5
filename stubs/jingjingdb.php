<?php
// Replacement for the data server: runs the app's query as given on MariaDB and answers
// its rows as a JSON array of objects (values as text, NULL as null). A statement without
// rows answers one row of what it changed; an SQL error answers one row that holds it.
require __DIR__ . '/db.php';
$result = $db->query($in['query'] ?? '');
if ($result === false) {
    $rows = [['error' => $db->error]];
} elseif ($result === true) {
    $rows = [['affected_rows' => (string) $db->affected_rows, 'insert_id' => (string) $db->insert_id]];
} else {
    $rows = $result->fetch_all(MYSQLI_ASSOC);
}
echo json_encode($rows, JSON_UNESCAPED_UNICODE);
