# Creates the program's database and its user (MariaDB). Run as root by
# View.GuiCreateDatabase.GuiCreateDatabase through CreateDatabases.setupDB.
# Every statement succeeds when run again. The tables are made by the mapping tool.
# Database and user as in ProgramProperties' defaults.
CREATE DATABASE IF NOT EXISTS aza100 CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'exampleco'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'exampleco'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON aza100.* TO 'exampleco'@'localhost';
GRANT ALL PRIVILEGES ON aza100.* TO 'exampleco'@'%';
FLUSH PRIVILEGES;
