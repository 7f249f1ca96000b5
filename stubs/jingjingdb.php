<?php
// Replacement for the data server: runs the app's query on MariaDB, its values bound from
// params as a prepared statement, and answers its rows as a JSON array of objects (NULL as
// null). A statement without rows answers one row of what it changed; an SQL error answers
// one row that holds it.
require __DIR__ . '/db.php';
try {
    $result = $db->execute_query($in['query'] ?? '', $in['params'] ?? null);
} catch (ValueError $e) {
    $result = false;
    $error = $e->getMessage();
}
if ($result === false) {
    $rows = [['error' => $error ?? $db->error]];
} elseif ($result === true) {
    $rows = [['affected_rows' => (string) $db->affected_rows, 'insert_id' => (string) $db->insert_id]];
} else {
    $rows = $result->fetch_all(MYSQLI_ASSOC);
}
echo json_encode($rows, JSON_UNESCAPED_UNICODE);
