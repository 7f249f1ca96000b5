-- The data server's schema: the tables and columns that the app's SQL uses.
CREATE TABLE IF NOT EXISTS members (
  member_srl INT AUTO_INCREMENT PRIMARY KEY,
  id VARCHAR(50) NOT NULL,
  pw VARCHAR(100) NOT NULL,
  regid VARCHAR(255),
  reg_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS friends (
  I_member_srl INT NOT NULL,
  U_member_srl INT NOT NULL,
  position INT,
  ban VARCHAR(5) NOT NULL DEFAULT 'false',
  reg_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS messages (
  message_srl INT AUTO_INCREMENT PRIMARY KEY,
  message_content VARCHAR(255),
  I_member_srl INT,
  U_member_srl INT,
  reg_date DATETIME
) DEFAULT CHARSET=utf8mb4;
