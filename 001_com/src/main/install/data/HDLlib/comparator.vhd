-- Equality comparator
library ieee;
use ieee.std_logic_1164.all;

entity comparator is
    generic (WIDTH : integer := 8);
    port (
        a     : in  std_logic_vector(WIDTH-1 downto 0);
        b     : in  std_logic_vector(WIDTH-1 downto 0);
        equal : out std_logic
    );
end entity comparator;

architecture rtl of comparator is
begin
    equal <= '1' when a = b else '0';
end architecture rtl;
