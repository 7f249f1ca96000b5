<?php
// Stand-in for the push server: no push service runs here, so each push that would be
// sent is recorded, one JSON line each, in the file that PUSH_LOG names, and answered.
// A receiver who has blocked the sender gets nothing.
require __DIR__ . '/db.php';
$sender = $in['send_srl'] ?? '';
$stmt = $db->prepare("select r.regid, f.ban from members r left join friends f on f.I_member_srl = r.member_srl"
    . " and f.U_member_srl = (select member_srl from members where id = ?) where r.id = ?");
$stmt->bind_param('ss', $sender, $in['member_srl']);
$stmt->execute();
$receiver = $stmt->get_result()->fetch_assoc();
if ($receiver === null) {
    $answer = ['result' => 'no such member'];
} elseif ($receiver['ban'] === 'true') {
    $answer = ['result' => 'blocked'];
} else {
    $msg = $in['messageStr'] ?? '';
    $answer = ['result' => 'sent', 'registration_id' => $receiver['regid'],
        'data' => ['title' => $sender, 'msg' => $msg, 'ticker' => $sender . ': ' . $msg, 'position' => $in['position'] ?? '']];
    file_put_contents(getenv('PUSH_LOG'), json_encode($answer, JSON_UNESCAPED_UNICODE) . "\n", FILE_APPEND | LOCK_EX);
}
echo json_encode([$answer], JSON_UNESCAPED_UNICODE);
