// Ripple-free adder with carry out
module adder #(parameter WIDTH = 8) (
    input [WIDTH-1:0] a,
    input [WIDTH-1:0] b,
    output [WIDTH-1:0] sum,
    output carry
);
    assign {carry, sum} = a + b;
endmodule
